/*
 * Lets a horizontal scroll view stop taking gestures from its children: after
 * setScrollDisabled(true), onInterceptTouchEvent returns false, so touches stay with the child
 * view.
 */
package com.selrevia.postermaker.view.gradient;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ColorPickerCompatHorizontalScrollView extends HorizontalScrollView {
    /**
     * When true, interception is off; the value is whatever setScrollDisabled last set.
     */
    public boolean isTouch = false;

    public ColorPickerCompatHorizontalScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return !this.isTouch && super.onInterceptTouchEvent(motionEvent);
    }

    public void setScrollDisabled(boolean disabled) {
        this.isTouch = disabled;
    }
}
