/*
 * Gson sets name from the JSON key "name", and with no setter or constructor only deserialisation
 * fills it.
 */
package com.selrevia.postermaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One search tag from the API.
 */
public class SearchTag {
    @Expose
    @SerializedName(value = "name")
    private String name;

    public String getName() {
        return name;
    }
}
