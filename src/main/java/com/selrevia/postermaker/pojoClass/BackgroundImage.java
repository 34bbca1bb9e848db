/*
 * Holds one background image record that Gson fills from the JSON keys id, st_image, st_thumb,
 * cat_id and app_id. As a Parcelable it can be passed between Android components. writeToParcel
 * and the Parcel constructor handle the same five fields in the same fixed order, so the two must
 * always change together.
 */
package com.selrevia.postermaker.pojoClass;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BackgroundImage implements Parcelable {
    @SerializedName("id")
    @Expose
    int id;
    @SerializedName("st_image")
    @Expose
    private String image_url;
    @SerializedName("st_thumb")
    @Expose
    private String thumb_url;

    @SerializedName("cat_id")
    @Expose
    private int catId;

    @SerializedName("app_id")
    @Expose
    private String appId;


    /**
     * Sets only id and the two URLs, so catId stays 0 and appId stays null until something else
     * fills them.
     */
    public BackgroundImage(int id, String thumb_url, String image_url) {
        this.id = id;
        this.thumb_url = thumb_url;
        this.image_url = image_url;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: int, string, string, int, string.
     * Any mismatch shifts every later value.
     */
    protected BackgroundImage(Parcel in) {
        id = in.readInt();
        image_url = in.readString();
        thumb_url = in.readString();
        catId = in.readInt();
        appId = in.readString();
    }

    /**
     * The Android framework uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<BackgroundImage> CREATOR = new Creator<BackgroundImage>() {
        @Override
        public BackgroundImage createFromParcel(Parcel in) {
            return new BackgroundImage(in);
        }

        @Override
        public BackgroundImage[] newArray(int size) {
            return new BackgroundImage[size];
        }
    };

    public int getCatId() {
        return catId;
    }

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(image_url);
        dest.writeString(thumb_url);
        dest.writeInt(catId);
        dest.writeString(appId);
    }
}
