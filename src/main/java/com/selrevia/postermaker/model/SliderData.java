/*
 * Holds one slider entry that Gson reads from JSON: an id, image, title, a params string, an app
 * id and four integer flags. Each getter and setter only reads or writes its own field. Gson
 * leaves any field whose key is absent at its default value, null for strings and 0 for ints.
 */
package com.selrevia.postermaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SliderData {

    @Expose
    @SerializedName(value = "id")
    private int id;
    @Expose
    @SerializedName(value = "image")
    private String image;
    @Expose
    @SerializedName(value = "title")
    private String title;
    /**
     * Kept as the raw string from the JSON; nothing in this class parses or checks its format.
     */
    @Expose
    @SerializedName(value = "params")
    private String params;
    /**
     * Held as an int here, while Background and BackgroundData read app_id as a String. Comparing
     * values across these classes therefore needs a conversion.
     */
    @Expose
    @SerializedName(value = "app_id")
    private int appId;
    /**
     * The four flags are ints exactly as sent in the JSON, not booleans. A missing key also gives
     * 0, so code reading them cannot tell an absent flag from an explicit 0.
     */
    @Expose
    @SerializedName(value = "is_info")
    private int isInfo;
    @Expose
    @SerializedName(value = "is_special")
    private int isSpecial;
    @Expose
    @SerializedName(value = "is_new")
    private int isNew;
    @Expose
    @SerializedName(value = "is_popular")
    private int isPopular;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getIsInfo() {
        return isInfo;
    }

    public void setIsInfo(int isInfo) {
        this.isInfo = isInfo;
    }

    public int getIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(int isSpecial) {
        this.isSpecial = isSpecial;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getIsPopular() {
        return isPopular;
    }

    public void setIsPopular(int isPopular) {
        this.isPopular = isPopular;
    }
}
