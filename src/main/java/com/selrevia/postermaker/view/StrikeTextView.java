/*
 * Draws a diagonal line over a text view's rendered text, with a paint built once in the
 * constructor from a color resource.
 */
package com.selrevia.postermaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.selrevia.postermaker.R;

public class StrikeTextView extends AppCompatTextView {
    public Paint paint;

    public StrikeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        int color = context.getResources().getColor(R.color.color_purchase_text_strike);
        Paint newPaint = new Paint();
        this.paint = newPaint;
        newPaint.setAntiAlias(true);
        this.paint.setColor(color);
        this.paint.setStrokeWidth(3.0f);
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        // The text is drawn first so the line lands on top of it, and the line's ends sit 10
        // pixels inside the bottom and top edges.
        super.onDraw(canvas);
        // Diagonal strike line from bottom-left to top-right
        canvas.drawLine(0.0f, getHeight() - 10, getWidth(), 10.0f, this.paint);
    }
}
