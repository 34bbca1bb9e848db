package com.selrevia.postermaker.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;

/**
 * The search field of the web image search.
 */
public class AutoCompleteSearchView extends SearchView {
    public AutoCompleteSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
