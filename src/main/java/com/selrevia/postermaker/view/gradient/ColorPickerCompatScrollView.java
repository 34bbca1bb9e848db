/*
 * Vertical counterpart: after setScrollDisabled(true), onInterceptTouchEvent returns false, so a
 * gesture begun on a child stays with that child rather than becoming a scroll.
 */
package com.selrevia.postermaker.view.gradient;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ColorPickerCompatScrollView extends ScrollView {
    /**
     * When true, interception is off; setScrollDisabled sets it.
     */
    public boolean isTouch = false;

    public ColorPickerCompatScrollView(Context context, AttributeSet attributeSet) {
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
