package com.selrevia.postermaker.model;

import java.util.ArrayList;

import serialization.ApiField;
import serialization.ApiName;

/**
 * Top-level API response: a status code plus the background categories under "data".
 */
public class ResponseBackgroundData {

    @ApiField
    @ApiName(value = "status")
    private int status;
    @ApiField
    @ApiName(value = "data")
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
