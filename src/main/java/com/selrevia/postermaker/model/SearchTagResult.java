/*
 * Models a response whose "data" array holds Poster items rather than tags, next to an integer
 * "status". Gson leaves data null when the key is missing.
 */
package com.selrevia.postermaker.model;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchTagResult {

    @Expose
    @SerializedName(value = "status")
    private int status;
    @Expose
    @SerializedName(value = "data")
    private ArrayList<Poster> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<Poster> getData() {
        return data;
    }

    public void setData(ArrayList<Poster> data) {
        this.data = data;
    }
}
