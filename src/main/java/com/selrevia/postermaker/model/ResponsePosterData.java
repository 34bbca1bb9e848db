package com.selrevia.postermaker.model;

import java.util.ArrayList;

import serialization.ApiField;
import serialization.ApiName;

/**
 * Top-level API response: a status code plus the poster templates under "data".
 */
public class ResponsePosterData {

    @ApiField
    @ApiName(value = "status")
    private int status;
    @ApiField
    @ApiName(value = "data")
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
