/*
 * Describes one text layer of a poster as received in JSON: the string, font family, colour,
 * alpha, position, size, alignment, capitalisation, order, rotation, text size, spacing and lock
 * values. Gson fills the fields from the keys in each @SerializedName. The Parcelable
 * implementation lets an instance travel between Android components: writeToParcel writes every
 * field, and the Parcel constructor, invoked through CREATOR, reads them back in the same
 * sequence. Most measurements are strings, while alignment and caps are ints, so each kind is
 * written with writeString or writeInt accordingly.
 */
package com.selrevia.postermaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextInfo implements Parcelable {

    /**
     * CREATOR must stay public and static and keep this name, because Android finds it
     * reflectively when unparcelling TextInfo objects and arrays.
     */
    public static final Parcelable.Creator<TextInfo> CREATOR = new Parcelable.Creator<TextInfo>() {
        @Override
        public TextInfo createFromParcel(Parcel source) {
            return new TextInfo(source);
        }

        @Override
        public TextInfo[] newArray(int size) {
            // Hands back an array whose slots are all null; the caller fills them.
            return new TextInfo[size];
        }
    };

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("poster_id")
    @Expose
    private int posterId;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("font_family")
    @Expose
    private String fontFamily;
    @SerializedName("txt_color")
    @Expose
    private String txtColor;
    @SerializedName("txt_alpha")
    @Expose
    private String txtAlpha;
    @SerializedName("txt_x_pos")
    @Expose
    private String txtXPos;
    @SerializedName("txt_y_pos")
    @Expose
    private String txtYPos;
    @SerializedName("txt_width")
    @Expose
    private String txtWidth;
    @SerializedName("txt_height")
    @Expose
    private String txtHeight;
    /**
     * txtAlign and txtCaps are the only int fields besides the ids, so unlike the string fields
     * around them they cannot take a non-numeric value from JSON, and a missing key leaves them at
     * 0.
     */
    @SerializedName("txt_align")
    @Expose
    private int txtAlign;
    @SerializedName("txt_caps")
    @Expose
    private int txtCaps;
    @SerializedName("txt_order")
    @Expose
    private String txtOrder;
    @SerializedName("txt_rotation")
    @Expose
    private String txtRotation;
    @SerializedName("text_size")
    @Expose
    private String textSize;
    @SerializedName("letter_spacing")
    @Expose
    private String letterSpacing;
    @SerializedName("line_spacing")
    @Expose
    private String lineSpacing;
    @SerializedName("line_step")
    @Expose
    private String lineStep;
    @SerializedName("lock")
    @Expose
    private String lock;

    /**
     * The read order is id, posterId, eight strings from text to txtHeight, txtAlign, txtCaps,
     * then seven strings ending with lock. Any edit here needs the identical edit in
     * writeToParcel. For example, dropping txtCaps on one side only shifts txtOrder and every
     * later value out of place.
     */
    protected TextInfo(Parcel source) {
        id = source.readInt();
        posterId = source.readInt();
        text = source.readString();
        fontFamily = source.readString();
        txtColor = source.readString();
        txtAlpha = source.readString();
        txtXPos = source.readString();
        txtYPos = source.readString();
        txtWidth = source.readString();
        txtHeight = source.readString();
        txtAlign = source.readInt();
        txtCaps = source.readInt();
        txtOrder = source.readString();
        txtRotation = source.readString();
        textSize = source.readString();
        letterSpacing = source.readString();
        lineSpacing = source.readString();
        lineStep = source.readString();
        lock = source.readString();
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are among the flattened contents.
        return 0;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public int getId() {
        return id;
    }

    public String getLetterSpacing() {
        return letterSpacing;
    }

    public String getLineSpacing() {
        return lineSpacing;
    }

    public String getLineStep() {
        return lineStep;
    }

    public String getLock() {
        return lock;
    }

    public int getPosterId() {
        return posterId;
    }

    public String getText() {
        return text;
    }

    public String getTextSize() {
        return textSize;
    }

    /**
     * Returns the raw integer from JSON or the parcel; no range check is applied here.
     */
    public int getTxtAlign() {
        return txtAlign;
    }

    public String getTxtAlpha() {
        return txtAlpha;
    }

    public int getTxtCaps() {
        return txtCaps;
    }

    public String getTxtColor() {
        return txtColor;
    }

    public String getTxtHeight() {
        return txtHeight;
    }

    public String getTxtOrder() {
        return txtOrder;
    }

    public String getTxtRotation() {
        return txtRotation;
    }

    public String getTxtWidth() {
        return txtWidth;
    }

    public String getTxtXPos() {
        return txtXPos;
    }

    public String getTxtYPos() {
        return txtYPos;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLetterSpacing(String letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setLineSpacing(String lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setLineStep(String lineStep) {
        this.lineStep = lineStep;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public void setPosterId(int posterId) {
        this.posterId = posterId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    public void setTxtAlign(int txtAlign) {
        this.txtAlign = txtAlign;
    }

    public void setTxtAlpha(String txtAlpha) {
        this.txtAlpha = txtAlpha;
    }

    public void setTxtCaps(int txtCaps) {
        this.txtCaps = txtCaps;
    }

    public void setTxtColor(String txtColor) {
        this.txtColor = txtColor;
    }

    public void setTxtHeight(String txtHeight) {
        this.txtHeight = txtHeight;
    }

    public void setTxtOrder(String txtOrder) {
        this.txtOrder = txtOrder;
    }

    public void setTxtRotation(String txtRotation) {
        this.txtRotation = txtRotation;
    }

    public void setTxtWidth(String txtWidth) {
        this.txtWidth = txtWidth;
    }

    public void setTxtXPos(String txtXPos) {
        this.txtXPos = txtXPos;
    }

    public void setTxtYPos(String txtYPos) {
        this.txtYPos = txtYPos;
    }

    /**
     * The flags argument is unused. Fields are written unconditionally in the order the
     * constructor reads them, and writeString stores nulls so that they come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(posterId);
        dest.writeString(text);
        dest.writeString(fontFamily);
        dest.writeString(txtColor);
        dest.writeString(txtAlpha);
        dest.writeString(txtXPos);
        dest.writeString(txtYPos);
        dest.writeString(txtWidth);
        dest.writeString(txtHeight);
        // The two int fields sit between the txtHeight and txtOrder strings, so moving them
        // requires the same move in the constructor.
        dest.writeInt(txtAlign);
        dest.writeInt(txtCaps);
        dest.writeString(txtOrder);
        dest.writeString(txtRotation);
        dest.writeString(textSize);
        dest.writeString(letterSpacing);
        dest.writeString(lineSpacing);
        dest.writeString(lineStep);
        dest.writeString(lock);
    }
}
