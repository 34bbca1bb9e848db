/*
 * Draws poster text that shrinks to fit its measured content area, with optional stroke, shadow,
 * gradient or bitmap-pattern fills. Text, size, typeface and line-limit changes call
 * updateTextSize, which records the available area and binary-searches a size between minTextSize
 * and baseTextSize. At each candidate size DefaultTextSizeFitter lays the text out on a private
 * TextPaint copy. onDraw reuses the view's own Paint across several super.onDraw passes, changing
 * style, shader, path effect and shadow layer between them, so each pass draws the same glyphs
 * with whatever paint state was set last. The stroke, pattern and gradient setters store flags and
 * invalidate; setGradientType, setGradientOrientation and setShadowOnOff only store.
 */
package com.selrevia.postermaker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import db.ApiConstants;

public class ResizeTextView extends AppCompatTextView {

    /**
     * How the stroke is drawn:
     * 0 = solid line
     * 1 = dotted line
     * 2 = dashed line
     */
    private int strokeType = 0;

    /**
     * 1 enables the stroke passes in onDraw; setStrokeColor also sets it to 1.
     */
    private int strokeOnOff = 0;
    /**
     * What color to use for the stroke color?
     */
    private int strokeColor = Color.BLACK;
    /**
     * What width to use for the stroke?
     */
    int strokeWidth = 5;
    /**
     * Percentage cap (0–100) on the stroke colour's alpha, applied through scaleColorAlpha;
     * setStrokeOnOff resets it to 100.
     */
    int strokeOpacity = 100;
    /**
     * 1 with a non-null patternPath selects the bitmap fill, but only when no gradient branch in
     * onDraw matches first.
     */
    int textureOnOff = 0;
    int gradientOnOff = 0;
    /**
     * The shadow pass runs only when this is 1 and the shadow colour is non-zero.
     */
    int shadowOnOff = 0;
    /**
     * -1 means no angle: the linear gradient then uses gradientHorizontal instead of
     * createAngleGradient.
     */
    float gradientAngle = 0;
    /**
     * Selects the gradient branch in onDraw: 0 linear, 1 radial, 2 sweep.
     */
    private int gradientType = 0;
    /**
     * Radial radius as a percentage of the view's shorter side; -1 selects the automatic radius in
     * onDraw.
     */
    private float gradientRadius = 0;
    /**
     * Only stored and returned; onDraw does not read it.
     */
    private int gradientOrientation = 0;
    /**
     * Last shader built by onDraw; releaseBitmap clears it.
     */
    Shader gradientShader = null;
    /**
     * {@link PathEffect} to use when drawing a dotted stroke
     */
    DashPathEffect dottedEffect = new DashPathEffect(new float[]{2.0f, 4.0f}, 0);

    /**
     * {@link PathEffect} to use when drawing a dashed stroke
     */
    DashPathEffect dashedEffect = new DashPathEffect(new float[]{10.0f, 6.0f}, 0);
    /**
     * Each view's own lower bound of the size search: 12sp until setMinTextSize changes it.
     */
    public float minTextSize;
    /**
     * Available content area in px with left and top at 0, filled by updateTextSize and passed to
     * the fitter as availableSpace.
     */
    private final RectF textBounds = new RectF();
    /**
     * Used only for measuring, so trying candidate sizes never changes the size of the paint that
     * draws.
     */
    private TextPaint textPaint;
    /**
     * Upper bound of the size search in px: the text size the super constructor applied, then
     * whatever setTextSize last set.
     */
    private float baseTextSize;
    /**
     * Result of the last search that ended without an exact fit; DefaultTextSizeFitter never
     * reports one, so every fit sets it.
     */
    private int lastTextSize;
    private final ResizeTextView.TextSizeFitter fitter;
    /**
     * Own line limit, -1 meaning unlimited; the getMaxLines override returns this, so the fitter
     * sees -1 instead of TextView's value.
     */
    private int maxLines;
    /**
     * Mirrors setLineSpacing so the StaticLayout in the fitter wraps with the same spacing as the
     * view.
     */
    private float lineSpacingMult = 1.0f;
    private float lineSpacingAdd = 0.0f;
    /**
     * Stays false while the superclass constructor runs, so any overridden setter reached from it
     * returns from updateTextSize before using the not-yet-created fitter.
     */
    private boolean ready = false;

    /**
     * Null when no gradient is set; setPattern clears it.
     */
    private int[] gradientColors;
    /**
     * With no angle, 1 gives a left-to-right linear gradient and any other value gives
     * top-to-bottom.
     */
    private int gradientHorizontal;
    /**
     * Content width from the last updateTextSize; the fitter wraps its StaticLayout at this width.
     */
    private int viewWidth;
    String patternPath;
    /**
     * Reloaded from patternPath on each draw that reaches the texture branch.
     */
    private Bitmap patternBitmap;


    public ResizeTextView(final Context context) {
        this(context, null, android.R.attr.textViewStyle);
    }

    public ResizeTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ResizeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // 12sp converted to px with the scaled density, e.g. 24px at a scaled density of 2.0.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());

        // The size the super constructor set from attributes, already in px.
        this.baseTextSize = getTextSize();
        this.textPaint = new TextPaint(getPaint());

        // -1 means no line limit; a maxLines or singleLine attribute has already set TextView's.
        this.maxLines = super.getMaxLines() == Integer.MAX_VALUE ? -1 : super.getMaxLines();

        this.fitter = new DefaultTextSizeFitter();

        ready = true;

        // -1 sentinels: no fixed gradient angle and automatic radial radius until setGradient
        // supplies values.
        gradientAngle = -1;
        gradientRadius = -1;
    }

    /**
     * Calls super.setTextSize because this class's override would overwrite baseTextSize with the
     * fitted size and call updateTextSize again. The size is set in px, so it is applied unscaled.
     */
    private void applyFittedSize(final int minTextSize) {
        final int size = findBestTextSize(minTextSize, (int) baseTextSize, fitter, textBounds);
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private interface TextSizeFitter {
        /**
         * Return -1 if there is too much empty space left with the given textSize
         * Return 1 if the text does not fit with the given textSize
         * Return 0 otherwise
         */
        int fits(final int textSize, final RectF availableSpace);
    }

    /**
     * Returns only -1 or 1, never 0, so findBestTextSize always searches until its bounds cross.
     */
    class DefaultTextSizeFitter implements ResizeTextView.TextSizeFitter {
        /**
         * Scratch rectangle reused across calls, holding the measured width and height of the
         * text.
         */
        final RectF bounds = new RectF();

        @Override
        public int fits(final int textSize, final RectF availableSpace) {
            textPaint.setTextSize(textSize);

            final TransformationMethod method = getTransformationMethod();
            // Measures the transformed text, e.g. the upper-cased form when all caps is on, so the
            // measurement matches what is drawn.
            final String text = ((method != null) ? method.getTransformation(getText(), ResizeTextView.this) : getText()).toString();

            // hack for single line
            if (getMaxLines() == 1) {
                // With one line there is no wrapping: the height is one font spacing and the width
                // is the full text width.
                bounds.bottom = textPaint.getFontSpacing();
                bounds.right = textPaint.measureText(text);
            } else {
                // Wraps at viewWidth with padding included, as the text would lay out in the view.
                final StaticLayout layout = new StaticLayout(text, textPaint, viewWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMult, lineSpacingAdd, true);
                if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                    return 1;
                }
                bounds.bottom = layout.getHeight();
                int maxWidth = -1;
                final int layoutLineCount = layout.getLineCount();
                for (int i = 0; i < layoutLineCount; i++) {
                    final int end = layout.getLineEnd(i);
                    // A break on any line but the last that does not follow a space, hyphen or
                    // newline means a word was split, which counts as too big. The last line is
                    // skipped, so charAt(end) stays inside the text.
                    if (i < layoutLineCount - 1 && end > 0 && !isWrapChar(text.charAt(end - 1), text.charAt(end))) {
                        return 1;
                    }
                    // Tracks the widest line, which becomes the width checked against the
                    // available space.
                    if (maxWidth < (layout.getLineRight(i) - layout.getLineLeft(i))) {
                        maxWidth = (int) layout.getLineRight(i) - (int) layout.getLineLeft(i);
                    }
                }

                bounds.right = maxWidth;
            }

            // Moves the box to the origin so contains compares only width and height against
            // textBounds.
            bounds.offsetTo(0, 0);
            if (availableSpace.contains(bounds)) {
                // may be too small, don't worry we will find the best match
                return -1;
            }
            // else, too big
            return 1;
        }
    }

    /**
     * Does nothing before the constructor ends or while the content width is 0 or less, as before
     * the first layout.
     */
    private void updateTextSize() {
        if (ready) {
            final int startSize = (int) minTextSize;
            final int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
            viewWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
            if (viewWidth <= 0) {
                return;
            }
            // Fresh copy so the measurements use the current typeface and other paint settings.
            textPaint = new TextPaint(getPaint());
            textBounds.right = viewWidth;
            textBounds.bottom = heightLimit;
            applyFittedSize(startSize);
        }
    }

    /**
     * Binary search over min..max-1. Example with min 12, max 40 and sizes up to 30 fitting:
     * middles 25 fit, 32 too big, 28 fit, 30 fit, 31 too big, then end 30 < start 31 and 30 is
     * returned. If nothing fits the result is min-1 (min 12, max 14 gives 11). If max-1 < min, the
     * loop is skipped and min is returned.
     */
    private int findBestTextSize(final int min, final int max, final ResizeTextView.TextSizeFitter fitter, final RectF availableSpace) {
        int start = min;
        int end = max - 1;
        int deb = start;
        while (start <= end) {
            final int middle = (start + end) >>> 1;
            final int fit = fitter.fits(middle, availableSpace);

            if (fit < 0) {
                deb = start;
                start = middle + 1;
            } else if (fit > 0) {
                end = middle - 1;
                deb = end;
            } else {
                return middle;
            }
        }
        lastTextSize = deb;
        return deb;
    }

    public float getGradientAngle() {
        return gradientAngle;
    }

    public int[] getGradientColor() {
        return gradientColors;
    }

    public int getGradientOnOff() {
        return gradientOnOff;
    }

    public int getGradientOrientation() {
        return gradientOrientation;
    }

    public float getGradientRadius() {
        return gradientRadius;
    }

    public int getGradientType() {
        return gradientType;
    }

    public int getIsTextGradientLinerHorizontal() {
        return gradientHorizontal;
    }

    public int getLastTextSize() {
        return lastTextSize;
    }

    /**
     * Returns the field, -1 when unlimited, rather than TextView's Integer.MAX_VALUE.
     */
    @Override
    public int getMaxLines() {
        return maxLines;
    }

    public String getPatternPath() {
        return patternPath;
    }

    public int getShadowOnOff() {
        return shadowOnOff;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeOnOff() {
        return strokeOnOff;
    }

    public int getStrokeOpacity() {
        return strokeOpacity;
    }

    public int getStrokeType() {
        return strokeType;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getTextureOnOff() {
        return textureOnOff;
    }

    /**
     * Draws in up to three stages on the shared paint: optional shadow, optional stroke with its
     * fill, then the final fill chosen by gradient, texture or plain colour.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(final Canvas canvas) {
        Paint paint = getPaint();

        paint.setAntiAlias(true);
        if (getShadowColor() != 0 && shadowOnOff == 1) {
            if (strokeOnOff == 1) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setColor(getShadowColor());
                // With a stroke on, the shadow is drawn fill-and-stroke one pixel thinner than the
                // stroke, so it also follows the outline.
                paint.setStrokeWidth(strokeWidth - 1);
            } else {
                paint.setStyle(Paint.Style.FILL);
            }
            // A gradient with the same start and end colour acts as a solid shader that overrides
            // the paint colour.
            Shader gradientShader = new LinearGradient(0, 0, 0, 0, getShadowColor(), getShadowColor(), Shader.TileMode.CLAMP);
            paint.setShader(gradientShader);

            paint.setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), getShadowColor());
            super.onDraw(canvas);
            // Cleared so the later stroke and fill passes cast no shadow.
            paint.clearShadowLayer();
        }
        int newColor = getTextColors().getDefaultColor();


        if (strokeType == 0 && strokeOnOff == 1 && strokeWidth != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setPathEffect(null);
            // Solid shader in the stroke colour with its alpha capped by strokeOpacity.
            Shader gradientShader = new LinearGradient(0, 0, getTextSize(), getTextSize(), scaleColorAlpha(strokeColor, strokeOpacity), scaleColorAlpha(strokeColor, strokeOpacity), Shader.TileMode.CLAMP);
            paint.setShader(gradientShader);
            // draw text stroke
            super.onDraw(canvas);

            paint.setStyle(Paint.Style.FILL);
            // Fill pass in the default text colour, drawn over the stroke.
            gradientShader = new LinearGradient(0, 0, 0, 0, newColor, newColor, Shader.TileMode.CLAMP);
            this.gradientShader = gradientShader;
            paint.setShader(gradientShader);
            /// draw text fill
            super.onDraw(canvas);

        } else if (strokeType == 1 && strokeOnOff == 1 && strokeWidth != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // Dotted stroke: 2px on, 4px off.
            paint.setPathEffect(dottedEffect);
            Shader gradientShader = new LinearGradient(0, 0, getTextSize(), getTextSize(), scaleColorAlpha(strokeColor, strokeOpacity), scaleColorAlpha(strokeColor, strokeOpacity), Shader.TileMode.CLAMP);
            paint.setShader(gradientShader);
            // draw text stroke
            super.onDraw(canvas);

            paint.setStyle(Paint.Style.FILL);
            gradientShader = new LinearGradient(0, 0, 0, 0, newColor, newColor, Shader.TileMode.CLAMP);
            this.gradientShader = gradientShader;
            paint.setShader(gradientShader);
            /// draw text fill
            super.onDraw(canvas);

        } else if (strokeType == 2 && strokeOnOff == 1 && strokeWidth != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // Dashed stroke: 10px on, 6px off.
            paint.setPathEffect(dashedEffect);
            Shader gradientShader = new LinearGradient(0, 0, getTextSize(), getTextSize(), scaleColorAlpha(strokeColor, strokeOpacity),
                    scaleColorAlpha(strokeColor, strokeOpacity), Shader.TileMode.CLAMP);
            paint.setShader(gradientShader);
            // draw text stroke
            super.onDraw(canvas);

            paint.setStyle(Paint.Style.FILL);
            gradientShader = new LinearGradient(0, 0, 0, 0, newColor, newColor, Shader.TileMode.CLAMP);
            this.gradientShader = gradientShader;
            paint.setShader(gradientShader);
            /// draw text fill
            super.onDraw(canvas);

        } else {
            paint.setShader(null);
        }
        // Gradients are checked before the texture, so a gradient with gradientOnOff 1 hides any
        // pattern.
        if (gradientType == 0 && gradientOnOff == 1) {
            paint.clearShadowLayer();
            paint.setStyle(Paint.Style.FILL);
            Shader gradientShader;
            int w = getWidth();
            int h = getHeight();
            if (gradientAngle != -1) {
                // createAngleGradient returns null for fewer than two colours; setShader(null)
                // then falls back to the paint colour.
                gradientShader = createAngleGradient(gradientAngle, gradientColors);
            } else {
                if (gradientHorizontal == 1) {
                    gradientShader = new LinearGradient(0, 0, getWidth(), 0, gradientColors, null, Shader.TileMode.CLAMP);
                } else {
                    gradientShader = new LinearGradient(0, 0, 0, getHeight(), gradientColors, null, Shader.TileMode.CLAMP);
                }
            }
            this.gradientShader = gradientShader;
            paint.setShader(gradientShader);
        } else if (gradientType == 1 && gradientOnOff == 1) {
            paint.clearShadowLayer();
            RadialGradient gradientShader;
            if (gradientRadius != -1) {
                // Radius is that percentage of the shorter side: 200x100 with 50 gives 50px. Zero
                // gives 1% of the shorter side.
                if (gradientRadius > 0)
                    gradientShader = new RadialGradient((getWidth() / 2.0f), (getHeight() / 2.0f), (((getWidth() > getHeight()) ? getHeight() : getWidth()) * gradientRadius) / 100, gradientColors, null, Shader.TileMode.CLAMP);
                else
                    gradientShader = new RadialGradient((getWidth() / 2.0f), (getHeight() / 2.0f), (((getWidth() > getHeight()) ? getHeight() : getWidth())) / 100.0f, gradientColors, null, Shader.TileMode.CLAMP);
            } else {
                // Automatic radius, using integer division of width by height: 400x100 gives 4 >
                // 3, so r is 300 and the radius 150; 200x100 gives r 100 and radius 50; a tall
                // view uses its width.
                float r = (getWidth() > getHeight()) ? ((getWidth() / getHeight()) > 3 ? ((getWidth() - getHeight())) : getHeight()) : getWidth();
                gradientShader = new RadialGradient((getWidth() / 2.0f), (getHeight() / 2.0f), r / 2, gradientColors, null, Shader.TileMode.CLAMP);
            }
            this.gradientShader = gradientShader;
            paint.setShader(gradientShader);
        } else if (gradientType == 2 && gradientOnOff == 1) {
            paint.clearShadowLayer();
            // Centred sweep; the angle argument is not used by createSweepGradient.
            Shader gradientShader = createSweepGradient(gradientAngle, gradientColors);
            this.gradientShader = gradientShader;
            paint.setShader(gradientShader);
        } else if (textureOnOff == 1 && patternPath != null) {
            Shader.TileMode tileMode = Shader.TileMode.REPEAT;
            patternBitmap = ApiConstants.loadBitmap(getContext(), patternPath);
            paint.setShader(new BitmapShader(patternBitmap, tileMode, tileMode));
        } else {
            paint.setStyle(Paint.Style.FILL);
            Shader gradientShader = new LinearGradient(0, 0, 0, 0, newColor, newColor, Shader.TileMode.CLAMP);
            this.gradientShader = gradientShader;
            paint.setShader(gradientShader);
        }
        // The first pass uses the style left by the branches above; the second forces a fill.
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        super.onDraw(canvas);


    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits only when the size actually changed.
        if (w != oldw || h != oldh) {
            updateTextSize();
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateTextSize();
    }

    /**
     * All caps changes the transformed text the fitter measures, so the size is searched again.
     */
    @Override
    public void setAllCaps(final boolean allCaps) {
        super.setAllCaps(allCaps);
        updateTextSize();
    }

    public void setGradientOrientation(int gradientOrientation) {
        this.gradientOrientation = gradientOrientation;
    }

    public void setGradientType(int gradientType) {
        this.gradientType = gradientType;
    }

    /**
     * Does not refit; the new spacing is used at the next updateTextSize.
     */
    @Override
    public void setLineSpacing(final float add, final float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingMult = mult;
        lineSpacingAdd = add;
    }

    @Override
    public void setLines(final int lines) {
        super.setLines(lines);
        maxLines = lines;
        updateTextSize();
    }

    @Override
    public void setMaxLines(final int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        updateTextSize();
    }

    /**
     * Value in px; updateTextSize truncates it to an int, so 24.6 becomes 24.
     */
    public void setMinTextSize(final float minTextSize) {
        this.minTextSize = minTextSize;
        updateTextSize();
    }

    /**
     * A pattern replaces any gradient; a null path also turns the texture off.
     */
    public void setPattern(String path) {
        patternPath = path;
        if (patternPath != null) {
            textureOnOff = 1;
        } else {
            textureOnOff = 0;
        }
        gradientOnOff = 0;
        gradientColors = null;
        invalidate();
    }

    /**
     * Any value is stored as is; the gradient is turned off either way.
     */
    public void setPatternOff(int textureOff) {
        textureOnOff = textureOff;
        gradientOnOff = 0;
        invalidate();
    }

    public void setShadowOnOff(int shadowOnOff) {
        this.shadowOnOff = shadowOnOff;
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        updateTextSize();
    }

    @Override
    public void setSingleLine(final boolean singleLine) {
        super.setSingleLine(singleLine);
        // false stores -1, meaning no line limit for the fitter.
        maxLines = singleLine ? 1 : -1;
        updateTextSize();
    }

    /**
     * Setting a colour also turns the stroke on.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        strokeOnOff = 1;
        invalidate();
    }

    /**
     * Every toggle resets the opacity cap to 100.
     */
    public void setStrokeOnOff(int strokeOnOff) {
        this.strokeOnOff = strokeOnOff;
        strokeOpacity = 100;
        invalidate();
    }

    public void setStrokeOpacity(int opacity) {
        this.strokeOpacity = opacity;
        invalidate();
    }

    public void setStrokeType(int strokeType) {
        this.strokeType = strokeType;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    public void setTextSize(final float size) {
        // Scaled pixels, as TextView takes them.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * The converted size becomes the new upper bound and the text is refitted, so the applied size
     * may be smaller. System resources are used when there is no context.
     */
    @Override
    public void setTextSize(final int unit, final float size) {
        final Context c = getContext();
        Resources r;

        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        baseTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        updateTextSize();
    }

    @Override
    public void setTypeface(final Typeface tf) {
        super.setTypeface(tf);
        updateTextSize();
    }

    /**
     * Converts alpha to a percentage, caps it at percent, then converts back. For example, alpha
     * 128 with percent 40 gives 50%, then 40%, then alpha 102. RGB is unchanged.
     */
    public final int scaleColorAlpha(int color, float percent) {
        // alpha as a percentage, limited to the given percent
        int alpha = (int) (Color.alpha(color) / 2.55);
        double limited = alpha < percent ? (double) alpha : percent;
        alpha = (int) Math.round(limited * 2.55);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Only the first character is checked; the break counts as a word boundary after a space,
     * hyphen or newline.
     */
    public boolean isWrapChar(final char chr1, final char chr2) {
        return chr1 == ' ' || chr1 == '-' || chr1 == '\n';
    }

    /**
     * After recycling, the next draw through the texture branch loads the pattern again from
     * patternPath.
     */
    public void releaseBitmap() {
        if (patternBitmap != null) {
            patternBitmap.recycle();
            patternBitmap = null;
        }
        if (gradientShader != null) {
            gradientShader = null;
        }
    }

    /**
     * Only an exact match on 0, 45, …, 315 gets its own direction: 0 runs left to right, 90 top to
     * bottom, 180 right to left, 270 bottom to top. Any other angle runs top-left to bottom-right.
     */
    public Shader createAngleGradient(float angle, int[] colors) {
        // if whre are colors and there are at least two of them, we can do a gradient
        // otherwise we just return null
        if (colors != null && colors.length > 1) {
            // only multiples of 45 get their own direction
            if (angle == 0.0) {
                return new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP);
            } else if (angle == 45.0) {
                return new LinearGradient(0, 0, getWidth(), getHeight(), colors, null, Shader.TileMode.CLAMP);
            } else if (angle == 90.0) {
                return new LinearGradient(0, 0, 0, getHeight(), colors, null, Shader.TileMode.CLAMP);
            } else if (angle == 135.0) {
                return new LinearGradient(getWidth(), 0, 0, getHeight(), colors, null, Shader.TileMode.CLAMP);
            } else if (angle == 180.0) {
                return new LinearGradient(getWidth(), 0, 0, 0, colors, null, Shader.TileMode.CLAMP);
            } else if (angle == 225.0) {
                return new LinearGradient(getWidth(), getHeight(), 0, 0, colors, null, Shader.TileMode.CLAMP);
            } else if (angle == 270.0) {
                return new LinearGradient(0, getHeight(), 0, 0, colors, null, Shader.TileMode.CLAMP);
            } else if (angle == 315.0) {
                return new LinearGradient(0, getHeight(), getWidth(), 0, colors, null, Shader.TileMode.CLAMP);
            } else {
                // give up and default to a 45 degree gradient
                return new LinearGradient(0, 0, getWidth(), getHeight(), colors, null, Shader.TileMode.CLAMP);
            }
        }
        // a valid shader was not created because there were not at least two
        // colors to use
        return null;
    }

    public Shader createSweepGradient(float angle, int[] colors) {
        SweepGradient gradientShader;
        // Centre coordinates use integer division before conversion to float.
        gradientShader = new SweepGradient((getWidth() / 2), (getHeight() / 2), colors, null);
        return gradientShader;
    }

    /**
     * Always turns the texture off. Null colours turn the gradient off and restore the -1
     * sentinels. The orientation argument is not stored.
     */
    public void setGradient(final int[] colors, final int gradientType, final int gradientHorizontal, final float gradientAngle, final float gradientRadius, int gradientOrientation) {
        this.textureOnOff = 0;
        if (colors != null) {
            this.gradientOnOff = 1;
            this.gradientType = gradientType;
            this.gradientAngle = gradientAngle;
            this.gradientHorizontal = gradientHorizontal;
            this.gradientRadius = gradientRadius;
        } else {
            this.gradientOnOff = 0;
            this.gradientAngle = -1;
            this.gradientRadius = -1;
            this.gradientHorizontal = 0;
        }
        this.gradientColors = colors;
        invalidate();
    }
}
