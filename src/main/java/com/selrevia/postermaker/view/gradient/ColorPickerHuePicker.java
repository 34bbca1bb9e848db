/*
 * A seek bar whose track is a hue gradient and whose progress is reported as a hue to one
 * registered listener. The track bitmap is built once, after the first layout pass. The isProgress
 * flag decides whether every progress change counts as a selection or only the final position when
 * a drag ends.
 */
package com.selrevia.postermaker.view.gradient;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import colorpicker.ColorUtils;

public class ColorPickerHuePicker extends GradientViewSeekBar {

    /**
     * Callbacks are made only when a listener is set; onHueSelected receives the integer progress
     * widened to float.
     */
    public interface HueColorPickerListener {

        /**
         * User touches hue picker
         */
        void onHueTouchStart();

        /**
         * @param horizontalPosition current progress of the picker
         */
        void onHueProgressChanged(int horizontalPosition);

        /**
         * @param hue hue color picked
         */
        void onHueSelected(float hue);
    }

    public HueColorPickerListener hueColorPickerListener;
    /**
     * When false, each progress change is reported as a selection; when true, changes go to
     * onHueProgressChanged and the selection is sent once on release.
     */
    public boolean isProgress = false;

    public ColorPickerHuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call so the drawable is built once,
                // after measured width and height are known rather than zero.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // orientation 1 draws the hue bitmap with width and height as measured, otherwise swapped
                setProgressDrawable(orientation == 1 ? new BitmapDrawable(getResources(), ColorUtils.createHueBitmap(getMeasuredWidth(), getMeasuredHeight()))
                        : new BitmapDrawable(getResources(), ColorUtils.createHueBitmap(getMeasuredHeight(), getMeasuredWidth())));
            }
        });

        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (hueColorPickerListener != null) {
                    // With isProgress true, dragging from 10 to 40 reports the intermediate
                    // positions through onHueProgressChanged, then 40 once through onHueSelected
                    // on release.
                    if (isProgress) {
                        hueColorPickerListener.onHueProgressChanged(progress);
                    } else {
                        hueColorPickerListener.onHueSelected(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (hueColorPickerListener != null) {
                    hueColorPickerListener.onHueTouchStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Without isProgress the last change was already reported as a selection, so
                // release sends nothing.
                if (isProgress) {
                    int hue = seekBar.getProgress();
                    if (hueColorPickerListener != null) {
                        hueColorPickerListener.onHueSelected(hue);
                    }
                }
            }
        });
    }

    public void setOnHuePickedListener(HueColorPickerListener hueColorPickerListener) {
        this.hueColorPickerListener = hueColorPickerListener;
    }

    public void setRefreshOnStopProgress(boolean isProgress) {
        this.isProgress = isProgress;
    }
}
