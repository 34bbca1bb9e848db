/*
 * Holds one background entry that Gson reads from JSON, with each field filled from the key named
 * in its @SerializedName. It can be passed between Android components as a Parcelable. A Parcel
 * stores no field names, so writeToParcel and the Parcel constructor must handle the eight fields
 * in the same order and with the same types. A new field has to be added at the same position in
 * both.
 */
package com.selrevia.postermaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Background implements Parcelable {

    /**
     * The Android framework looks up this static field to rebuild Background objects from a
     * Parcel. newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<Background> CREATOR = new Creator<Background>() {
        @Override
        public Background createFromParcel(Parcel in) {
            return new Background(in);
        }

        @Override
        public Background[] newArray(int size) {
            return new Background[size];
        }
    };
    @Expose
    @SerializedName(value = "id")
    private int id;
    @Expose
    @SerializedName(value = "image")
    private String image;
    @Expose
    @SerializedName(value = "small")
    private String small;
    @Expose
    @SerializedName(value = "medium")
    private String medium;
    @Expose
    @SerializedName(value = "large")
    private String large;
    @Expose
    @SerializedName(value = "cat_id")
    private int catId;
    @Expose
    @SerializedName(value = "app_id")
    private String appId;
    @Expose
    @SerializedName(value = "ratio")
    private String ratio;

    /**
     * Reads the values in exactly the order writeToParcel writes them: an int, four strings, an
     * int, then two strings. Reading one out of place would shift every later value into the wrong
     * field.
     */
    protected Background(Parcel in) {
        id = in.readInt();
        image = in.readString();
        small = in.readString();
        medium = in.readString();
        large = in.readString();
        catId = in.readInt();
        appId = in.readString();
        ratio = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    /**
     * No field holds a file descriptor, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(image);
        dest.writeString(small);
        dest.writeString(medium);
        dest.writeString(large);
        dest.writeInt(catId);
        dest.writeString(appId);
        dest.writeString(ratio);
    }
}
