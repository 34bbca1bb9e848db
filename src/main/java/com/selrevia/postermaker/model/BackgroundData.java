package com.selrevia.postermaker.model;

import java.util.ArrayList;

import serialization.ApiField;
import serialization.ApiName;

/**
 * One background category from the API: its name, cover image and the backgrounds in it. Unlike
 * Background it is not Parcelable, so it cannot go into a parcel as is.
 */
public class BackgroundData {

    @ApiField
    @ApiName(value = "id")
    private int id;
    @ApiField
    @ApiName(value = "image")
    private String image;
    @ApiField
    @ApiName(value = "background_list")
    private ArrayList<Background> backgroundList;
    @ApiField
    @ApiName(value = "cat_name")
    private String catName;
    @ApiField
    @ApiName(value = "app_id")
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

    /**
     * Returns the held list itself, so changes made by callers show up in this object.
     */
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
