/*
 * Maps a JSON response holding a "status" code and a "data" list of MainBG items through Gson
 * annotations, and implements Parcelable so the object can be passed between Android components.
 * Only status is written to and read from a parcel, so a copy rebuilt from a parcel has a null
 * list.
 */
package com.selrevia.postermaker.pojoClass;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThumbBG implements Parcelable {
    public static final Creator<ThumbBG> CREATOR = new Creator<ThumbBG>() {
        @Override
        public ThumbBG createFromParcel(Parcel in) {
            return new ThumbBG(in);
        }

        @Override
        public ThumbBG[] newArray(int size) {
            return new ThumbBG[size];
        }
    };
    @Expose
    @SerializedName("data")
    ArrayList<MainBG> thumbnail_bg;
    @Expose
    @SerializedName("status")
    private int status;

    /**
     * Reads the single int that writeToParcel writes, so any new parcel field must be written and
     * read in the same order in both methods.
     */
    protected ThumbBG(Parcel in) {
        this.status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<MainBG> getThumbnail_bg() {
        return this.thumbnail_bg;
    }

    public void setThumbnail_bg(ArrayList<MainBG> thumbnail_bg) {
        this.thumbnail_bg = thumbnail_bg;
    }
}
