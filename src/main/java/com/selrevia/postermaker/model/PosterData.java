/*
 * Holds one poster design that Gson reads from JSON: ids, thumbnail, background image and color,
 * ratio, paid flag, view count and update time, plus lists of StickerInfo and TextInfo items. The
 * whole object can cross component boundaries as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order. The two lists are written with writeTypedList and
 * read back through each element type's CREATOR, so StickerInfo and TextInfo must implement
 * Parcelable as well.
 */
package com.selrevia.postermaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PosterData implements Parcelable {

    /**
     * The framework uses this field to rebuild PosterData objects from a Parcel. newArray returns
     * an array of nulls of the given size.
     */
    public static final Creator<PosterData> CREATOR = new Creator<PosterData>() {
        @Override
        public PosterData createFromParcel(Parcel in) {
            return new PosterData(in);
        }

        @Override
        public PosterData[] newArray(int size) {
            return new PosterData[size];
        }
    };
    @Expose
    @SerializedName(value = "id")
    private int id;
    @Expose
    @SerializedName(value = "cat_id")
    private int catId;
    @Expose
    @SerializedName(value = "post_thumb")
    private String postThumb;
    @Expose
    @SerializedName(value = "back_image")
    private String backImage;
    @Expose
    @SerializedName(value = "back_color")
    private String backColor;
    /**
     * Kept as the string received from JSON; any code that needs the ratio as a number has to
     * parse it.
     */
    @Expose
    @SerializedName(value = "ratio")
    private String ratio;
    /**
     * Stored as an int exactly as the JSON sends it, not as a boolean. A missing key leaves it at
     * 0.
     */
    @Expose
    @SerializedName(value = "paid")
    private int paid;
    @Expose
    @SerializedName(value = "count_view_number")
    private int countViewNumber;
    @Expose
    @SerializedName(value = "updated_at")
    private String updatedAt;
    /**
     * Both lists stay null when their keys are absent from the JSON, and they stay null after a
     * Parcel round trip.
     */
    @Expose
    @SerializedName(value = "sticker_info")
    private ArrayList<StickerInfo> stickerInfo;
    @Expose
    @SerializedName(value = "text_info")
    private ArrayList<TextInfo> textInfo;

    /**
     * The read order must match writeToParcel: two ints, four strings, two ints, a string, then
     * the two typed lists.
     */
    protected PosterData(Parcel in) {
        id = in.readInt();
        catId = in.readInt();
        postThumb = in.readString();
        backImage = in.readString();
        backColor = in.readString();
        ratio = in.readString();
        paid = in.readInt();
        countViewNumber = in.readInt();
        updatedAt = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so a null list
        // comes back as null rather than as an empty list.
        stickerInfo = in.createTypedArrayList(StickerInfo.CREATOR);
        textInfo = in.createTypedArrayList(TextInfo.CREATOR);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getPostThumb() {
        return postThumb;
    }

    public void setPostThumb(String postThumb) {
        this.postThumb = postThumb;
    }

    public String getBackImage() {
        return backImage;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public int getCountViewNumber() {
        return countViewNumber;
    }

    public void setCountViewNumber(int countViewNumber) {
        this.countViewNumber = countViewNumber;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public ArrayList<StickerInfo> getStickerInfo() {
        return stickerInfo;
    }

    public void setStickerInfo(ArrayList<StickerInfo> stickerInfo) {
        this.stickerInfo = stickerInfo;
    }

    public ArrayList<TextInfo> getTextInfo() {
        return textInfo;
    }

    public void setTextInfo(ArrayList<TextInfo> textInfo) {
        this.textInfo = textInfo;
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
        dest.writeInt(catId);
        dest.writeString(postThumb);
        dest.writeString(backImage);
        dest.writeString(backColor);
        dest.writeString(ratio);
        dest.writeInt(paid);
        dest.writeInt(countViewNumber);
        dest.writeString(updatedAt);
        // Each list element is written through its own writeToParcel. The lists go last, in the
        // same order in which the constructor reads them.
        dest.writeTypedList(stickerInfo);
        dest.writeTypedList(textInfo);
    }
}
