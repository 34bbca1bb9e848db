/*
 * An immutable holder that its caller builds and then reads through getters. The posters list is
 * stored and returned without copying, so any change made to that list through one reference shows
 * through the other.
 */
package com.selrevia.postermaker.pojoClass;

import com.selrevia.postermaker.model.Poster;

import java.util.ArrayList;

/**
 * One category section of the template list: its title, posters, category id and ratio.
 */
public class Snap1 {
    private final int gravity;
    private final String text;
    private final ArrayList<Poster> posters;
    private final int catId;
    private final String ratio;

    public Snap1(int gravity, String text, ArrayList<Poster> posters, int catId, String ratio) {
        this.gravity = gravity;
        this.text = text;
        this.posters = posters;
        this.catId = catId;
        this.ratio = ratio;
    }

    public int getGravity() {
        return gravity;
    }

    public String getText() {
        return text;
    }

    public ArrayList<Poster> getPosterThumbFulls() {
        return posters;
    }

    public int getCat_id() {
        return catId;
    }

    public String getRatio() {
        return ratio;
    }
}
