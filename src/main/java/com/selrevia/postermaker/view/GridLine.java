package com.selrevia.postermaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The editor's guide over the canvas: a grid of thirds, plus the vertical and horizontal centre
 * lines while a dragged layer is centred on them (setGuides). Lines keep their on-screen width
 * while the canvas is zoomed (setScale).
 */
public class GridLine extends AppCompatImageView {
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;
    private boolean vertical;
    private boolean horizontal;

    public GridLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineWidth = getResources().getDisplayMetrics().density;
        gridPaint.setColor(0x80FFFFFF);
        guidePaint.setColor(0xFFFF4081);
        setScale(1f);
    }

    /** vertical: the layer's centre is on the canvas's vertical centre line; horizontal: on the horizontal one. */
    public void setGuides(boolean vertical, boolean horizontal) {
        this.vertical = vertical;
        this.horizontal = horizontal;
        invalidate();
    }

    public void setScale(float scale) {
        gridPaint.setStrokeWidth(lineWidth / scale);
        guidePaint.setStrokeWidth(2 * lineWidth / scale);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(w * i / 3, 0, w * i / 3, h, gridPaint);
            canvas.drawLine(0, h * i / 3, w, h * i / 3, gridPaint);
        }
        if (vertical) {
            canvas.drawLine(w / 2, 0, w / 2, h, guidePaint);
        }
        if (horizontal) {
            canvas.drawLine(0, h / 2, w, h / 2, guidePaint);
        }
    }
}
