/*
 * Models a response whose "data" array holds SearchTag items next to an integer "status". Gson
 * fills both fields, leaving them at 0 and null when their keys are missing.
 */
package com.selrevia.postermaker.model;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchResponse {
    @Expose
    @SerializedName(value = "status")
    private int status;
    @Expose
    @SerializedName(value = "data")
    private ArrayList<SearchTag> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<SearchTag> getData() {
        return data;
    }

    public void setData(ArrayList<SearchTag> data) {
        this.data = data;
    }
}
