package com.selrevia.postermaker.view.gradient;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.ids.ResourceIds;

public class ColorPickerRootView extends RelativeLayout {

    public boolean isDarkTheme = false;
    public int bgColor;

    public ColorPickerRootView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 is read as the background color (default #eeeeee) and index 1 as the dark-theme
        // flag.
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, ResourceIds.attrIdSet101, 0 ,0);

        try {
            isDarkTheme = attributeArray.getBoolean(1, false);
            bgColor = attributeArray.getColor(0, Color.parseColor("#eeeeee"));

            setBackgroundColor(bgColor);
        } finally {
            // Recycled in finally so the array is released even if reading throws.
            attributeArray.recycle();
        }
    }
}
