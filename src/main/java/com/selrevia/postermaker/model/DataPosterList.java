/*
 * Models a response whose "data" array holds PosterList categories next to an integer "status".
 * Gson fills both fields, leaving status at 0 and data null when a key is absent.
 */
package com.selrevia.postermaker.model;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataPosterList {

    @Expose
    @SerializedName(value = "status")
    private int status;
    @Expose
    @SerializedName(value = "data")
    private ArrayList<PosterList> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<PosterList> getData() {
        return data;
    }

    public void setData(ArrayList<PosterList> data) {
        this.data = data;
    }
}
