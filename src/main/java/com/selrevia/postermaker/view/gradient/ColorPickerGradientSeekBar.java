package com.selrevia.postermaker.view.gradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal shade bar over three colours, black -> colour -> white. The thumb position runs
 * 0..100: 0 is the first colour, 50 exactly the middle one and 100 the last.
 */
public class ColorPickerGradientSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int blackAndWhitePosition, int alphaValue, int color);
    }

    private OnColorChangeListener onColorChangeListener;
    private int[] colors = {Color.BLACK, Color.RED, Color.WHITE};
    private int position = 50;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerGradientSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        onColorChangeListener = listener;
    }

    /**
     * Moves the thumb to position (0..100); notify reports the colour under it to the listener.
     */
    public void onBarTouch(int position, boolean notify) {
        this.position = Math.max(0, Math.min(100, position));
        invalidate();
        if (notify) {
            notifyColor();
        }
    }

    /**
     * Replaces the colours and reports the colour now under the thumb straight away.
     */
    public void setColor(int[] colors) {
        this.colors = colors;
        barPaint.setShader(null);
        invalidate();
        notifyColor();
    }

    private int getColorAt(int position) {
        // The first half blends the first colour into the middle one, the second half the middle
        // one into the last.
        int from = position <= 50 ? colors[0] : colors[1];
        int to = position <= 50 ? colors[1] : colors[2];
        float t = position <= 50 ? position / 50f : (position - 50) / 50f;
        return Color.argb(255,
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    private void notifyColor() {
        if (onColorChangeListener != null) {
            onColorChangeListener.onColorChangeListener(position, 255, getColorAt(position));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barPaint.setShader(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        if (barPaint.getShader() == null) {
            barPaint.setShader(new LinearGradient(radius, 0, getWidth() - radius, 0, colors, null, Shader.TileMode.CLAMP));
        }
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, barPaint);
        float x = radius + (getWidth() - 2 * radius) * position / 100f;
        canvas.drawCircle(x, radius, radius - thumbPaint.getStrokeWidth(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Keeps the surrounding scroll view from taking the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            float radius = getHeight() / 2f;
            float width = Math.max(1, getWidth() - 2 * radius);
            onBarTouch(Math.round((event.getX() - radius) * 100 / width), true);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
