package com.selrevia.postermaker.model;

import java.util.ArrayList;

import serialization.ApiField;
import serialization.ApiName;

/**
 * Top-level search response: a status code plus the matching tags under "data".
 */
public class SearchResponse {
    @ApiField
    @ApiName(value = "status")
    private int status;
    @ApiField
    @ApiName(value = "data")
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
