/*
 * Gson fills the fields from the API's JSON keys, and Parcelable lets a Poster travel in an Intent
 * or Bundle. The Parcel constructor and writeToParcel have to keep the same order: id, postThumb,
 * ratio, paid.
 */
package com.selrevia.postermaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One poster of a category as the API lists it: id, thumbnail, ratio ("W:H") and whether it is paid.
 */
public class Poster implements Parcelable {
    public static final Creator<Poster> CREATOR = new Creator<Poster>() {
        @Override
        public Poster createFromParcel(Parcel in) {
            return new Poster(in);
        }

        @Override
        public Poster[] newArray(int size) {
            return new Poster[size];
        }
    };
    @Expose
    @SerializedName(value = "id")
    private int id;
    @Expose
    @SerializedName(value = "post_thumb")
    private String postThumb;
    @Expose
    @SerializedName(value = "ratio")
    private String ratio;
    @Expose
    @SerializedName(value = "paid")
    private int paid;

    /**
     * Fields are read in exactly the order writeToParcel writes them, so reordering either side
     * would put values into the wrong fields.
     */
    protected Poster(Parcel in) {
        id = in.readInt();
        postThumb = in.readString();
        ratio = in.readString();
        paid = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(postThumb);
        dest.writeString(ratio);
        dest.writeInt(paid);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getPostThumb() {
        return postThumb;
    }

    public String getRatio() {
        return ratio;
    }

    public int getPaid() {
        return paid;
    }
}
