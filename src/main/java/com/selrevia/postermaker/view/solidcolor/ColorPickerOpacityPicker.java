package com.selrevia.postermaker.view.solidcolor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.selrevia.postermaker.view.gradient.GradientViewSeekBar;

/**
 * Opacity bar, 0 (transparent) to 255 (opaque). Each change shows the dialog's current colour with
 * the new opacity; the dialog detaches the listener while it moves the bar itself.
 */
public class ColorPickerOpacityPicker extends GradientViewSeekBar {

    public interface IFColorOpacityListener {
        void updateColorDisplay(int color, int opacity, boolean isUpdate, boolean canUseColor);
    }

    private IFColorOpacityListener opacityListener;
    /**
     * Whether a change also rewrites the dialog's hex field.
     */
    private boolean canUpdateHexVal = true;

    public ColorPickerOpacityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(255);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (opacityListener != null) {
                    // The colour shown by the dialog keeps its RGB; only the opacity changes.
                    opacityListener.updateColorDisplay(((SolidColorPickerDialog) opacityListener).parseIntColor, progress, canUpdateHexVal, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnOpacityPickedListener(IFColorOpacityListener listener) {
        opacityListener = listener;
    }

    public void setCanUpdateHexVal(boolean canUpdateHexVal) {
        this.canUpdateHexVal = canUpdateHexVal;
    }
}
