package com.selrevia.postermaker.model;

import java.util.ArrayList;

import t7.a_2;
import t7.c_2;

/**
 * Wraps a list of SubscriptionData entries and three int values. getData returns the stored list
 * itself, so a caller that edits it changes this response.
 */
public class SliderResponse {
    @c_2("data")
    @a_2
    private ArrayList<SubscriptionData> data;
    @c_2("enable")
    @a_2
    private int enable;
    @c_2("limit")
    @a_2
    private int limit;
    @c_2("status")
    @a_2
    private int status;

    public ArrayList<SubscriptionData> getData() {
        return data;
    }

    public int getEnable() {
        return enable;
    }

    public int getLimit() {
        return limit;
    }

    public int getStatus() {
        return status;
    }

    public void setData(ArrayList<SubscriptionData> data) {
        this.data = data;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
