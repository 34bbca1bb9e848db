package com.selrevia.postermaker.view.solidcolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.selrevia.postermaker.view.gradient.ColorPickerCompatHorizontalScrollView;
import com.selrevia.postermaker.view.gradient.ColorPickerCompatScrollView;

/**
 * Saturation (left to right) by value (bottom to top) square for one hue, with a ring marking the
 * picked point. A pick reports HSV(hue, saturation, value) with the dialog's current opacity.
 */
public class ColorPickerSatValPicker extends FrameLayout {

    public interface SatValPicker {
        void updateColorDisplay(int color, int opacity, boolean isUpdate, boolean canUseColor);
    }

    public Context context;
    public SatValPicker valPicker;
    public ColorPickerCompatScrollView colorPickerCompatScrollView;
    public ColorPickerCompatHorizontalScrollView colorPickerCompatHorizontalScrollView;
    public Canvas mCanvas;
    public Drawable mDrawable;
    public Shader mShaderX, mShaderY;
    public ComposeShader composeShader;
    public Bitmap mBitmap;
    public Paint paint = new Paint();
    /**
     * Hue, saturation and value of the picked colour.
     */
    public float[] colorHsv = {0f, 1f, 1f};
    /**
     * True once a colour has been given, so the ring shows at its saturation and value.
     */
    public boolean isSelected;
    /**
     * Whether a report also rewrites the dialog's hex field.
     */
    public boolean isUpdate = true;
    /**
     * True while a report asked of setView waits for the square to get a size.
     */
    public boolean isCallBack;
    public View colorPickerSatValSelector;

    public ColorPickerSatValPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        int ring = Math.round(20 * getResources().getDisplayMetrics().density);
        GradientDrawable ringDrawable = new GradientDrawable();
        ringDrawable.setShape(GradientDrawable.OVAL);
        ringDrawable.setStroke(Math.max(2, ring / 8), Color.WHITE);
        colorPickerSatValSelector = new View(context);
        colorPickerSatValSelector.setBackground(ringDrawable);
        addView(colorPickerSatValSelector, new LayoutParams(ring, ring));
    }

    public void setOnColorSelectedListener(SatValPicker listener) {
        valPicker = listener;
    }

    public void setObColorPickerCompatScrollView(ColorPickerCompatScrollView scrollView) {
        colorPickerCompatScrollView = scrollView;
    }

    public void setColorPickerCompatHorizontalScrollView(ColorPickerCompatHorizontalScrollView scrollView) {
        colorPickerCompatHorizontalScrollView = scrollView;
    }

    public void setCanUpdateHexVal(boolean canUpdateHexVal) {
        isUpdate = canUpdateHexVal;
    }

    public boolean getNeedCallBack() {
        return isCallBack;
    }

    /**
     * Redraws the square for hue. With notify the colour at the ring is reported. Returns false
     * when the square has no size yet; it is then drawn, and a report made, once it has one.
     */
    public boolean setView(float hue, boolean notify) {
        colorHsv[0] = hue;
        if (getWidth() <= 0 || getHeight() <= 0) {
            isCallBack = notify;
            return false;
        }
        drawSquare();
        if (notify) {
            reportColor();
        }
        return true;
    }

    private void drawSquare() {
        int width = getWidth();
        int height = getHeight();
        if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mDrawable = new BitmapDrawable(getResources(), mBitmap);
            setBackground(mDrawable);
        }
        mShaderY = new LinearGradient(0, 0, 0, height, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        mShaderX = new LinearGradient(0, 0, width, 0, Color.WHITE, Color.HSVToColor(new float[]{colorHsv[0], 1f, 1f}), Shader.TileMode.CLAMP);
        composeShader = new ComposeShader(mShaderY, mShaderX, PorterDuff.Mode.MULTIPLY);
        paint.setShader(composeShader);
        mCanvas.drawRect(0, 0, width, height, paint);
        mDrawable.invalidateSelf();
        placeSelector();
    }

    private void placeSelector() {
        colorPickerSatValSelector.setVisibility(isSelected ? VISIBLE : INVISIBLE);
        colorPickerSatValSelector.setTranslationX(colorHsv[1] * getWidth() - colorPickerSatValSelector.getLayoutParams().width / 2f);
        colorPickerSatValSelector.setTranslationY((1f - colorHsv[2]) * getHeight() - colorPickerSatValSelector.getLayoutParams().height / 2f);
    }

    private void reportColor() {
        isCallBack = false;
        if (valPicker != null) {
            // The dialog keeps the opacity; the square only decides the colour.
            valPicker.updateColorDisplay(Color.HSVToColor(colorHsv), ((SolidColorPickerDialog) valPicker).colorProgress, isUpdate, false);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            drawSquare();
            if (isCallBack) {
                reportColor();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean dragging = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        if (colorPickerCompatScrollView != null) {
            colorPickerCompatScrollView.setScrollDisabled(dragging);
        }
        if (colorPickerCompatHorizontalScrollView != null) {
            colorPickerCompatHorizontalScrollView.setScrollDisabled(dragging);
        }
        if (dragging && getWidth() > 0 && getHeight() > 0) {
            colorHsv[1] = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
            colorHsv[2] = Math.max(0f, Math.min(1f, 1f - event.getY() / getHeight()));
            isSelected = true;
            placeSelector();
            reportColor();
        }
        return true;
    }
}
