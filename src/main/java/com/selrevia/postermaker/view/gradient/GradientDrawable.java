package com.selrevia.postermaker.view.gradient;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with a linear, radial or sweep gradient of colors. The callers change the
 * public fields and then call invalidate(), which rebuilds the shader.
 */
public class GradientDrawable extends Drawable {

    public enum GradientTypeEnum {
        LINEAR, RADIAL, SWEEP
    }

    public int[] colors;
    /**
     * The centre, used only when isGrad is true; otherwise the centre of the bounds.
     */
    public float scalPx, scalPy;
    public boolean isGrad;
    /**
     * Angle in degrees, clockwise, of linear and sweep gradients.
     */
    public float mScalPy;

    private final GradientTypeEnum type;
    private final float[] positions;
    private final Float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Every caller passes (type, null, null, 0f, null, radius, 0, 94). The last two ints are not
     * read: what they stood for is not known, and the callers give them no varying value.
     *
     * @param colors    the colours, or null to set the field later
     * @param positions the colour stops from 0 to 1, or null for evenly spaced stops
     * @param angle     the initial mScalPy
     * @param center    an explicit centre, or null for the centre of the bounds
     * @param radius    the radius in px of a radial gradient, or null for half the longer side
     */
    public GradientDrawable(GradientTypeEnum type, int[] colors, float[] positions, float angle, PointF center, Float radius, int unusedA, int unusedB) {
        this.type = type;
        this.colors = colors;
        this.positions = positions;
        this.mScalPy = angle;
        this.radius = radius;
        if (center != null) {
            isGrad = true;
            scalPx = center.x;
            scalPy = center.y;
        }
    }

    /**
     * Rebuilds the gradient from the fields and redraws.
     */
    public void invalidate() {
        paint.setShader(createShader(getBounds()));
        invalidateSelf();
    }

    private Shader createShader(Rect bounds) {
        if (colors == null || colors.length < 2 || bounds.isEmpty()) {
            return null;
        }
        float cx = isGrad ? scalPx : bounds.exactCenterX();
        float cy = isGrad ? scalPy : bounds.exactCenterY();
        if (type == GradientTypeEnum.RADIAL) {
            float r = radius != null && radius > 0 ? radius : Math.max(bounds.width(), bounds.height()) / 2f;
            return new RadialGradient(cx, cy, r, colors, positions, Shader.TileMode.CLAMP);
        }
        if (type == GradientTypeEnum.SWEEP) {
            SweepGradient sweepGradient = new SweepGradient(cx, cy, colors, positions);
            Matrix matrix = new Matrix();
            matrix.setRotate(mScalPy, cx, cy);
            sweepGradient.setLocalMatrix(matrix);
            return sweepGradient;
        }
        // Linear: through the centre along the angle, long enough to span the bounds, so 0 runs
        // left to right and 90 top to bottom.
        double radians = Math.toRadians(mScalPy);
        float dx = (float) Math.cos(radians);
        float dy = (float) Math.sin(radians);
        float half = (Math.abs(dx) * bounds.width() + Math.abs(dy) * bounds.height()) / 2f;
        return new LinearGradient(cx - dx * half, cy - dy * half, cx + dx * half, cy + dy * half, colors, positions, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        paint.setShader(createShader(bounds));
    }

    @Override
    public void draw(Canvas canvas) {
        if (paint.getShader() != null) {
            canvas.drawRect(getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
