/*
 * Gson fills both fields from the keys category_name and category_list. With no constructor or
 * setters, a key missing from the JSON leaves its field null, and the getters return the stored
 * values as they are.
 */
package com.selrevia.postermaker.pojoClass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One sticker category from the API: its name and its stickers.
 */
public class MainBG {
    @SerializedName("category_name")
    @Expose
    private String category_name;
    @SerializedName("category_list")
    @Expose
    private ArrayList<BackgroundImage> category_list;

    public String getCategory_name() {
        return category_name;
    }

    public ArrayList<BackgroundImage> getCategory_list() {
        return category_list;
    }
}
