/*
 * Groups one category of backgrounds as Gson reads it: the category's id, image, name and app id,
 * plus the Background items under "background_list". Unlike Background, it does not implement
 * Parcelable, so it cannot be put into a Bundle or Intent directly.
 */
package com.selrevia.postermaker.model;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BackgroundData {

    @Expose
    @SerializedName(value = "id")
    private int id;
    @Expose
    @SerializedName(value = "image")
    private String image;
    /**
     * Stays null when the JSON has no "background_list" key. An empty JSON array gives an empty
     * list, so callers should handle both cases.
     */
    @Expose
    @SerializedName(value = "background_list")
    private ArrayList<Background> backgroundList;
    @Expose
    @SerializedName(value = "cat_name")
    private String catName;
    @Expose
    @SerializedName(value = "app_id")
    private String appId;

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

    public ArrayList<Background> getBackgroundList() {
        return backgroundList;
    }

    public void setBackgroundList(ArrayList<Background> backgroundList) {
        this.backgroundList = backgroundList;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
