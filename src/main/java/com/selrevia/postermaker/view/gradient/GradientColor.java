/*
 * Holds one gradient's settings as a Gson model: each field is exposed and mapped to a JSON key.
 * The adapters read its type, colors, angle and radius to draw and compare swatches. Instances are
 * Serializable and Cloneable, and clone gives a shallow copy. Fields without initializers start as
 * null, while angle and gradientRadius start at -1 and the two Integer flags start at 1.
 */
package com.selrevia.postermaker.view.gradient;

import java.io.Serializable;
import java.util.Arrays;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GradientColor implements Serializable, Cloneable {
    /**
     * Gson builds instances through the implicit no-argument constructor, so this -1 stays when
     * the JSON has no angle key. checkBothColor compares angles with equals, so two unset angles
     * match.
     */
    @Expose
    @SerializedName("angle")
    private Float angle = -1.0F;
    /**
     * Color strings that are passed to ColorUtils.parseColors when drawing; the adapters draw a
     * swatch only when there are at least two.
     */
    @Expose
    @SerializedName("colors")
    private String[] colorList;
    @Expose
    @SerializedName("endPointX")
    private Float endPointX;
    @Expose
    @SerializedName("endPointY")
    private Float endPointY;
    /**
     * The adapters compare this value for every type other than 0 and 2; like angle, it keeps -1
     * when the key is absent.
     */
    @Expose
    @SerializedName("gradientRadius")
    private Float gradientRadius = -1.0F;
    /**
     * The adapters draw 0 as linear, 1 as radial and 2 as sweep. A null type means the row is
     * neither drawn nor matched as selected.
     */
    @Expose
    @SerializedName("gradientType")
    private Integer gradientType;
    @Expose
    @SerializedName("location")
    private int[] location;
    @Expose
    @SerializedName("startPointX")
    private Float startPointX;
    @Expose
    @SerializedName("startPointY")
    private Float startPointY;
    @Expose
    @SerializedName("isLinerHorizontal")
    private Integer isLinerHorizontal = 1;
    @Expose
    @SerializedName("isFree")
    private Integer isFree = 1;

    /**
     * super.clone copies every field by reference, so the clone shares the colorList and location
     * arrays with the original. To change only one copy, replace the array rather than edit its
     * elements.
     */
    @Override
    public GradientColor clone() throws CloneNotSupportedException {
        GradientColor gradientColor = (GradientColor) super.clone();
        gradientColor.colorList = this.colorList;
        gradientColor.gradientRadius = this.gradientRadius;
        gradientColor.gradientType = this.gradientType;
        gradientColor.angle = this.angle;
        gradientColor.isLinerHorizontal = this.isLinerHorizontal;
        gradientColor.isFree = this.isFree;
        return gradientColor;
    }

    public Float getAngle() {
        return this.angle;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getColorList() {
        return this.colorList;
    }

    public Float getEndPointX() {
        return this.endPointX;
    }

    public Float getEndPointY() {
        return this.endPointY;
    }

    public Float getGradientRadius() {
        return this.gradientRadius;
    }

    public Integer getGradientType() {
        return this.gradientType;
    }

    public Integer getIsFree() {
        return this.isFree;
    }

    public int[] getLocation() {
        return this.location;
    }

    public Float getStartPointX() {
        return this.startPointX;
    }

    public Float getStartPointY() {
        return this.startPointY;
    }

    public Integer isLinerHorizontal() {
        return this.isLinerHorizontal;
    }

    public void setAngle(Float angle) {
        this.angle = angle;
    }

    public void setColorList(String[] colorList) {
        this.colorList = colorList;
    }

    public void setEndPointX(Float endPointX) {
        this.endPointX = endPointX;
    }

    public void setEndPointY(Float endPointY) {
        this.endPointY = endPointY;
    }

    public void setGradientRadius(Float gradientRadius) {
        this.gradientRadius = gradientRadius;
    }

    public void setGradientType(Integer gradientType) {
        this.gradientType = gradientType;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public void setLinerHorizontal(Integer isLinerHorizontal) {
        this.isLinerHorizontal = isLinerHorizontal;
    }

    public void setLocation(int[] location) {
        this.location = location;
    }

    public void setStartPointX(Float startPointX) {
        this.startPointX = startPointX;
    }

    public void setStartPointY(Float startPointY) {
        this.startPointY = startPointY;
    }

    /**
     * Arrays are printed through Arrays.toString so their contents appear, and a null array prints
     * as null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GradientColor{angle=");
        sb.append(this.angle);
        sb.append(", colorList=");
        sb.append(Arrays.toString(this.colorList));
        sb.append(", endPointX=");
        sb.append(this.endPointX);
        sb.append(", endPointY=");
        sb.append(this.endPointY);
        sb.append(", gradientRadius=");
        sb.append(this.gradientRadius);
        sb.append(", gradientType=");
        sb.append(this.gradientType);
        sb.append(", location=");
        sb.append(Arrays.toString(this.location));
        sb.append(", startPointX=");
        sb.append(this.startPointX);
        sb.append(", startPointY=");
        sb.append(this.startPointY);
        sb.append(", isLinerHorizontal=");
        sb.append(this.isLinerHorizontal);
        sb.append(", isFree=");
        sb.append(this.isFree);
        sb.append('}');
        return sb.toString();
    }
}
