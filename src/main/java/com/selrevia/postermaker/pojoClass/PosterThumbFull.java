/*
 * Carries a poster's integer id and thumbnail string between Android components as a Parcelable,
 * through CREATOR and writeToParcel.
 */
package com.selrevia.postermaker.pojoClass;

import android.os.Parcel;
import android.os.Parcelable;

public class PosterThumbFull implements Parcelable
{

    int post_id;
    String post_thumb;

    /**
     * The only declared constructor, so instances come from a Parcel through CREATOR or from
     * subclass or same-package code. It reads post_id and then post_thumb, the order writeToParcel
     * writes them.
     */
    protected PosterThumbFull(Parcel in) {
        post_id = in.readInt();
        post_thumb = in.readString();
    }

    public static final Creator<PosterThumbFull> CREATOR = new Creator<PosterThumbFull>() {
        @Override
        public PosterThumbFull createFromParcel(Parcel in) {
            return new PosterThumbFull(in);
        }

        @Override
        public PosterThumbFull[] newArray(int size) {
            return new PosterThumbFull[size];
        }
    };

    public int getPost_id() {
        return post_id;
    }

    public String getPost_thumb() {
        return post_thumb;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public void setPost_thumb(String post_thumb) {
        this.post_thumb = post_thumb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the int before the string. Reordering these calls without changing the
        // constructor would corrupt both values.
        parcel.writeInt(post_id);
        parcel.writeString(post_thumb);
    }
}
