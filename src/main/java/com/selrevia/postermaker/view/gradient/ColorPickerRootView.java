/*
 * A relative layout that reads a dark-theme flag and a background colour from its XML attributes
 * and paints itself with that colour, defaulting to light grey.
 */
package com.selrevia.postermaker.view.gradient;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.selrevia.postermaker.R;

public class ColorPickerRootView extends RelativeLayout {

    public boolean isDarkTheme = false;
    public int bgColor;

    public ColorPickerRootView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.ColorPickerRootView, 0 ,0);

        try {
            isDarkTheme = attributeArray.getBoolean(R.styleable.ColorPickerRootView_cpIsDarkTheme, false);
            bgColor = attributeArray.getColor(R.styleable.ColorPickerRootView_cpBackgroundColor, Color.parseColor("#eeeeee"));

            setBackgroundColor(bgColor);
        } finally {
            // Recycled in finally so the typed array is released even if reading an attribute
            // throws.
            attributeArray.recycle();
        }
    }
}
