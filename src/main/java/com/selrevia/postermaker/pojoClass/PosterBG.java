/*
 * Wraps the list of MainBG entries held in thumbnail_bg. The list is null until it is set.
 */
package com.selrevia.postermaker.pojoClass;

import java.util.ArrayList;

public class PosterBG  {

    ArrayList<MainBG> thumbnail_bg;


    public ArrayList<MainBG> getThumbnail_bg() {
        return thumbnail_bg;
    }

    public void setThumbnail_bg(ArrayList<MainBG> thumbnail_bg) {
        this.thumbnail_bg = thumbnail_bg;
    }
}
