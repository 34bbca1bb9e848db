package com.selrevia.postermaker.view.gradient;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar base of the colour pickers. While a finger drags it, the attached scroll views are told
 * not to take the drag away; on release they scroll again.
 */
public class GradientViewSeekBar extends AppCompatSeekBar {
    /**
     * 1 is a plain horizontal bar: the track runs along the measured width.
     */
    int orientation = 1;
    public ColorPickerCompatScrollView colorPickerCompatScrollView;
    public ColorPickerCompatHorizontalScrollView colorPickerCompatHorizontalScrollView;
    public ColorPickerCompatScrollView colorPickerCompatScrollView1;
    public ColorPickerCompatHorizontalScrollView colorPickerCompatHorizontalScrollView1;

    public GradientViewSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObColorPickerCompatScrollView(ColorPickerCompatScrollView scrollView) {
        colorPickerCompatScrollView = scrollView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Done here and not in a change listener, because the subclasses install their own.
        boolean dragging = event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE;
        if (colorPickerCompatScrollView != null) {
            colorPickerCompatScrollView.setScrollDisabled(dragging);
        }
        if (colorPickerCompatHorizontalScrollView != null) {
            colorPickerCompatHorizontalScrollView.setScrollDisabled(dragging);
        }
        return super.onTouchEvent(event);
    }
}
