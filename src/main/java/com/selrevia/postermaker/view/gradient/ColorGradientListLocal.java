/*
 * Holds one gradient entry: a color array, a gradient type and a free flag. The Gson annotations
 * name the JSON keys "colors", "gradientType" and "isFree", and the class is Serializable so it
 * can be passed as a single value.
 */
package com.selrevia.postermaker.view.gradient;

import java.io.Serializable;
import java.util.Arrays;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColorGradientListLocal implements Serializable {
    /**
     * This starts as null, so getColorList returns null on an object built with the no-argument
     * constructor until a list is set.
     */
    @SerializedName("colors")
    @Expose
    private int[] colorList = null;
    @SerializedName("gradientType")
    @Expose
    private Integer gradientType = 0;
    @SerializedName("isFree")
    @Expose
    private int isFree = 1;

    public ColorGradientListLocal() {
    }

    /**
     * This keeps the passed array itself rather than a copy, so later changes to that array show
     * through getColorList.
     */
    public ColorGradientListLocal(int[] colorList, int gradientType, int isFree) {
        this.colorList = colorList;
        this.gradientType = Integer.valueOf(gradientType);
        this.isFree = isFree;
    }

    public int[] getColorList() {
        return this.colorList;
    }

    public Integer getGradientType() {
        return this.gradientType;
    }

    public int getIsFree() {
        return this.isFree;
    }

    public void setColorList(int[] colorList) {
        this.colorList = colorList;
    }

    public void setGradientType(Integer gradientType) {
        this.gradientType = gradientType;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    @Override
    public String toString() {
        return "ColorGradientListLocal{colorList=" + Arrays.toString(this.colorList) + ", gradientType=" + this.gradientType + ", isFree=" + this.isFree + '}';
    }
}
