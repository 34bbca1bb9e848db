/*
 * Bundles a two-colour gradient: a start colour int, an end colour int, and a
 * GradientDrawable.Orientation that gives the direction. It is a plain mutable holder with no
 * checks on its values.
 */
package com.selrevia.postermaker.pojoClass;

import android.graphics.drawable.GradientDrawable;

public class GradientCons {

    int startColor, endColor;
    GradientDrawable.Orientation orientation;

    public GradientCons(int startColor, int endColor, GradientDrawable.Orientation orientation) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.orientation = orientation;
    }

    public int getEndColor() {
        return endColor;
    }

    public GradientDrawable.Orientation getOrientation() {
        return orientation;
    }

    public int getStartColor() {
        return startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    /**
     * Prints the colours as signed decimal ints, so values with the top bit set appear negative.
     * For example, 0xFFFF0000 prints as -65536.
     */
    @Override
    public String toString() {
        return "GradientCons{" +
                "startColor=" + startColor +
                ", endColor=" + endColor +
                ", orientation=" + orientation +
                '}';
    }
}
