/*
 * Groups a gravity int, a title text and a list of Background models into one section. The list is
 * kept by reference without copying, so the caller's later changes stay visible through
 * getBackgroundImages.
 */
package com.selrevia.postermaker.pojoClass;

import com.selrevia.postermaker.model.Background;

import java.util.ArrayList;

public class SnapBG {
    private int mGravity;
    private String mText;
    private ArrayList<Background> backgroundImages;

    public SnapBG(final int gravity, final String text, final ArrayList<Background> backgroundImages) {
        mGravity = gravity;
        mText = text;
        this.backgroundImages = backgroundImages;
    }


    public ArrayList<Background> getBackgroundImages() {
        return backgroundImages;
    }

    public int getGravity() {
        return mGravity;
    }

    public String getText() {
        return mText;
    }
}
