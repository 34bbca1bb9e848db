/*
 * Holds one JSON response as deserialized by Gson: a list of SubscriptionData entries plus three
 * integer values, each bound to the JSON key named in its @SerializedName annotation.
 */
package com.selrevia.postermaker.model;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SliderResponse {
    /**
     * Nothing here initialises the list, so it stays null when the JSON has no "data" key.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<SubscriptionData> data;
    /**
     * The int fields default to 0 when their key is absent, so a 0 cannot be told apart from a
     * missing value.
     */
    @SerializedName("enable")
    @Expose
    private int enable;
    @SerializedName("limit")
    @Expose
    private int limit;
    @SerializedName("status")
    @Expose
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
