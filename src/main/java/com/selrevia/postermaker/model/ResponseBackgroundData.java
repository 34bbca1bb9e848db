/*
 * Models a response with an integer "status" and a "data" array of BackgroundData categories, each
 * of which holds its own Background list. Gson leaves status at 0 and data null for missing keys.
 */
package com.selrevia.postermaker.model;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseBackgroundData {

    @Expose
    @SerializedName(value = "status")
    private int status;
    @Expose
    @SerializedName(value = "data")
    private ArrayList<BackgroundData> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<BackgroundData> getData() {
        return data;
    }

    public void setData(ArrayList<BackgroundData> data) {
        this.data = data;
    }
}
