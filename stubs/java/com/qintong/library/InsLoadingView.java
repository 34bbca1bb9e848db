package com.qintong.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Stands in for qintong's InsLoadingView: a plain indeterminate ProgressBar. */
public class InsLoadingView extends ProgressBar {
    public InsLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
