package com.selrevia.postermaker.model;

import java.util.ArrayList;

import serialization.ApiField;
import serialization.ApiName;

/**
 * Response giving a status code and the matching posters under "data".
 */
public class SearchTagResult {

    @ApiField
    @ApiName(value = "status")
    private int status;
    @ApiField
    @ApiName(value = "data")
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
