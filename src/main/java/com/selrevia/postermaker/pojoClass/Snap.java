/*
 * Groups a gravity int, a title text and a list of BackgroundImage items into one section. The
 * list reference is stored as passed, so later changes by the caller show through
 * getBackgroundImages.
 */
package com.selrevia.postermaker.pojoClass;

import java.util.ArrayList;

public class Snap {
    private int mGravity;
    private String mText;
    private ArrayList<BackgroundImage> backgroundImages;

    public Snap(final int gravity, final String text, final ArrayList<BackgroundImage> backgroundImages) {
        mGravity = gravity;
        mText = text;
        this.backgroundImages = backgroundImages;
    }


    public ArrayList<BackgroundImage> getBackgroundImages() {
        return backgroundImages;
    }

    public int getGravity() {
        return mGravity;
    }

    public String getText() {
        return mText;
    }
}
