/*
 * Carries one sticker layer of a poster: an image reference, position, size, rotation, order and
 * lock values as strings, plus two integer ids, filled from JSON by Gson through the
 * @SerializedName keys. It implements Parcelable so instances can be passed between Android
 * components. writeToParcel flattens the fields, and the Parcel constructor, reached through
 * CREATOR, reads them back in exactly the same sequence. Geometry is kept as text, so any numeric
 * use needs parsing by the caller.
 */
package com.selrevia.postermaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StickerInfo implements Parcelable {

    /**
     * Android looks this static field up by name to rebuild StickerInfo objects and arrays from a
     * Parcel, so renaming it or making it non-public breaks unparcelling.
     */
    public static final Parcelable.Creator<StickerInfo> CREATOR = new Parcelable.Creator<StickerInfo>() {
        @Override
        public StickerInfo createFromParcel(Parcel source) {
            return new StickerInfo(source);
        }

        @Override
        public StickerInfo[] newArray(int size) {
            // Allocates an array of the requested length with every slot null, for the framework
            // to fill.
            return new StickerInfo[size];
        }
    };

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("poster_id")
    @Expose
    private int posterId;

    /**
     * These values stay strings as received; writeString and readString carry a null through a
     * parcel round trip as null.
     */
    @SerializedName("st_image")
    @Expose
    private String stImage;

    @SerializedName("st_x_pos")
    @Expose
    private String stXPos;

    @SerializedName("st_y_pos")
    @Expose
    private String stYPos;

    @SerializedName("st_width")
    @Expose
    private String stWidth;

    @SerializedName("st_height")
    @Expose
    private String stHeight;

    @SerializedName("st_rotation")
    @Expose
    private String stRotation;

    @SerializedName("st_field2")
    @Expose
    private String stField2;

    @SerializedName("st_order")
    @Expose
    private String stOrder;

    @SerializedName("lock")
    @Expose
    private String lock;

    /**
     * Reads two ints and then nine strings, in the order writeToParcel writes them. Adding,
     * removing or reordering a field in one method without the other shifts every later value into
     * the wrong field. Only CREATOR and subclasses can call this constructor, because it is
     * protected.
     */
    protected StickerInfo(Parcel source) {
        id = source.readInt();
        posterId = source.readInt();
        stImage = source.readString();
        stXPos = source.readString();
        stYPos = source.readString();
        stWidth = source.readString();
        stHeight = source.readString();
        stRotation = source.readString();
        stField2 = source.readString();
        stOrder = source.readString();
        lock = source.readString();
    }

    @Override
    public int describeContents() {
        // Zero reports that no file descriptors are among the flattened contents.
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getLock() {
        return lock;
    }

    public int getPosterId() {
        return posterId;
    }

    public String getStField2() {
        return stField2;
    }

    public String getStHeight() {
        return stHeight;
    }

    public String getStImage() {
        return stImage;
    }

    public String getStOrder() {
        return stOrder;
    }

    public String getStRotation() {
        return stRotation;
    }

    public String getStWidth() {
        return stWidth;
    }

    public String getStXPos() {
        return stXPos;
    }

    public String getStYPos() {
        return stYPos;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public void setPosterId(int posterId) {
        this.posterId = posterId;
    }

    public void setStField2(String stField2) {
        this.stField2 = stField2;
    }

    public void setStHeight(String stHeight) {
        this.stHeight = stHeight;
    }

    public void setStImage(String stImage) {
        this.stImage = stImage;
    }

    public void setStOrder(String stOrder) {
        this.stOrder = stOrder;
    }

    public void setStRotation(String stRotation) {
        this.stRotation = stRotation;
    }

    public void setStWidth(String stWidth) {
        this.stWidth = stWidth;
    }

    public void setStXPos(String stXPos) {
        this.stXPos = stXPos;
    }

    public void setStYPos(String stYPos) {
        this.stYPos = stYPos;
    }

    /**
     * The flags argument is ignored, and every field is written unconditionally, ints first and
     * then strings, matching the constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(posterId);
        dest.writeString(stImage);
        dest.writeString(stXPos);
        dest.writeString(stYPos);
        dest.writeString(stWidth);
        dest.writeString(stHeight);
        dest.writeString(stRotation);
        dest.writeString(stField2);
        dest.writeString(stOrder);
        dest.writeString(lock);
    }
}
