/*
 * Models a response with an integer "status" and a "data" array of PosterData items. Gson leaves
 * status at 0 and data null when a key is absent from the JSON.
 */
package com.selrevia.postermaker.model;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponsePosterData {

    @Expose
    @SerializedName(value = "status")
    private int status;
    @Expose
    @SerializedName(value = "data")
    private ArrayList<PosterData> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<PosterData> getData() {
        return data;
    }

    public void setData(ArrayList<PosterData> data) {
        this.data = data;
    }
}
