package com.selrevia.postermaker.pojoClass;

import java.util.ArrayList;

/**
 * Hands out a list page by page: the first page, then each next one, and an empty list once all
 * are given.
 */
public class YourDataProvider {
    private static final int PAGE_SIZE = 10;

    private ArrayList<Object> posterList = new ArrayList<>();
    private int next = 0;

    public void setPosterList(ArrayList<Object> posterList) {
        this.posterList = posterList;
        next = 0;
    }

    /** The first page. */
    public ArrayList<Object> getLoadMorePosterItems() {
        next = 0;
        return getLoadMorePosterItemsS();
    }

    /** The next page. */
    public ArrayList<Object> getLoadMorePosterItemsS() {
        int end = Math.min(next + PAGE_SIZE, posterList.size());
        ArrayList<Object> page = new ArrayList<>(posterList.subList(Math.min(next, end), end));
        next = end;
        return page;
    }
}
