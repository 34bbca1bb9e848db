/*
 * Describes one poster category from a JSON list response: its id, image, category name and the
 * Poster items under "poster". Gson fills the fields, and DataPosterList's "data" array holds
 * objects of this type.
 */
package com.selrevia.postermaker.model;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PosterList {
    @Expose
    @SerializedName(value = "id")
    private int id;
    @Expose
    @SerializedName(value = "image")
    private String image;
    @Expose
    @SerializedName(value = "cat_name")
    private String catName;
    /**
     * Left null when the JSON has no "poster" key, so code that iterates it must allow for null as
     * well as an empty list.
     */
    @Expose
    @SerializedName(value = "poster")
    private ArrayList<Poster> poster;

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

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public ArrayList<Poster> getPoster() {
        return poster;
    }

    public void setPoster(ArrayList<Poster> poster) {
        this.poster = poster;
    }
}
