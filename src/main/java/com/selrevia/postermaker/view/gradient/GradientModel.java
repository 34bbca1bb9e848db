/*
 * Holds one gradient's settings so they can be written to and read from JSON with Gson and passed
 * around through Java serialization. Every field carries @Expose, so all of them are kept even by
 * a Gson instance that skips unexposed fields. Each field uses the snake_case key named in its
 * @SerializedName. The implicit no-argument constructor sets the defaults, so keys missing from
 * the JSON keep those defaults when Gson builds the object through that constructor.
 */
package com.selrevia.postermaker.view.gradient;

import java.io.Serializable;
import java.util.Arrays;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GradientModel implements Serializable {
    @Expose
    @SerializedName("color_array")
    private int[] colorArray;
    @Expose
    @SerializedName("gradient_type")
    private int gradientType;
    @Expose
    @SerializedName("shape")
    private int shape;
    /**
     * The angle is stored under the JSON key "orientation", not "angle".
     */
    @Expose
    @SerializedName("orientation")
    private int angle = 0;
    @Expose
    @SerializedName("gradient_radius")
    private float gradientRadius = 0.1f;
    @Expose
    @SerializedName("calculated_gradient_radius_percentage")
    private float calculatedGradientRadiusPercentage = 0.1f;
    /**
     * Defaults to 1 when it is never set or is absent from the JSON.
     */
    @Expose
    @SerializedName("isFree")
    private int isFree = 1;

    public int getAngle() {
        return angle;
    }

    public float getCalculatedGradientRadiusPercentage() {
        return calculatedGradientRadiusPercentage;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it also change this model.
     */
    public int[] getColorArray() {
        return colorArray;
    }

    public float getGradientRadius() {
        return gradientRadius;
    }

    public int getGradientType() {
        return gradientType;
    }

    public int getIsFree() {
        return isFree;
    }

    public int getShape() {
        return shape;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setCalculatedGradientRadiusPercentage(float calculatedGradientRadiusPercentage) {
        this.calculatedGradientRadiusPercentage = calculatedGradientRadiusPercentage;
    }

    public void setColorArray(int[] colorArray) {
        this.colorArray = colorArray;
    }

    public void setGradientRadius(float gradientRadius) {
        this.gradientRadius = gradientRadius;
    }

    public void setGradientType(int gradientType) {
        this.gradientType = gradientType;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    /**
     * Prints the colors' contents through Arrays.toString rather than the array's identity.
     */
    @Override
    public String toString() {
        return "GradientModel{" +
                "colorArray=" + Arrays.toString(colorArray) +
                ", gradientType=" + gradientType +
                ", shape=" + shape +
                ", angle=" + angle +
                ", gradientRadius=" + gradientRadius +
                ", calculatedGradientRadiusPercentage=" + calculatedGradientRadiusPercentage +
                ", isFree=" + isFree +
                '}';
    }
}
