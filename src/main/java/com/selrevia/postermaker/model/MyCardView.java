/*
 * A FrameLayout that sizes itself to a width-to-height ratio and then measures its children to
 * that size. setViewSize stores the ratio and a fallback parent size and requests a new layout
 * when the ratio changes. onMeasure reads those fields on the next measure pass. The ratio starts
 * at 1.0, so the view comes out square until setViewSize is called.
 */
package com.selrevia.postermaker.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MyCardView extends FrameLayout {

    /**
     * Fallback size used by onMeasure when an incoming spec has a zero width or height.
     * setViewSize updates the pair only when both parent sizes are nonzero.
     */
    public float parentViewHeight;
    public float parentViewWidth;
    /**
     * Width divided by height. A value of 0.0 makes onMeasure skip ratio sizing and measure like a
     * plain FrameLayout.
     */
    public double ratioFactor;

    public MyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratioFactor = 1.0;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (ratioFactor == 0.0) {
            // no ratio factor set, do normal measurement
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthMode = MeasureSpec.EXACTLY;
        int heightMode = MeasureSpec.EXACTLY;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // A zero size, as an UNSPECIFIED spec often gives, would produce a zero-sized view. In
        // that case both sizes are taken from the stored parent size instead.
        if (widthSize == 0 || heightSize == 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) parentViewWidth, MeasureSpec.AT_MOST);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) parentViewHeight, MeasureSpec.AT_MOST);
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }

        int width = widthSize;
        int height = heightSize;

        int horizontalBorders = getPaddingRight() + getPaddingLeft();
        int verticalBorders = getPaddingBottom() + getPaddingTop();

        // Padding is removed so the ratio applies to the content area, and it is added back once
        // the sizes are set.
        width -= horizontalBorders;
        height -= verticalBorders;

        // shrink the width to the ratio when it is too wide for the height
        if (height > 0 && width > (ratioFactor * height)) {
            width = (int) (0.5 + ratioFactor * height);
            setMeasuredDimension(width + horizontalBorders, height + verticalBorders);
            // With ratio 0.75 and a 400x400 content area, 400 > 300, so width becomes (int)(0.5 +
            // 300) = 300. The step after this block then gives height (int)(300 / 0.75 + 0.5) =
            // 400, so the final measured size is the same.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width + horizontalBorders, widthMode),
                    MeasureSpec.makeMeasureSpec(height + verticalBorders, heightMode));
        }

        // derive the height from the width and the ratio
        height = (int) (width / ratioFactor + 0.5);

        // Height has now been derived from width. For example, with ratio 1.5, a content width of
        // 300 and ample height, height = (int)(200 + 0.5) = 200. With 10px padding on every side,
        // the view then measures 320x220.
        width += horizontalBorders;
        height += verticalBorders;

        // The super call below measures the children against EXACTLY specs of this size, so the
        // FrameLayout keeps this size rather than one computed from its children.
        setMeasuredDimension(width, height);

        int newWidthSpec = MeasureSpec.makeMeasureSpec(width, widthMode);
        int newHeightSpec = MeasureSpec.makeMeasureSpec(height, heightMode);

        // measure our child
        super.onMeasure(newWidthSpec, newHeightSpec);
    }


    /**
     * Configure the ratio.
     *
     * @param ratio         the width to height ratio.
     * @param parentWidth   width of parent.
     * @param parentHeight  height of parent.
     */
    public void setViewSize(float ratio, float parentWidth, float parentHeight) {
        // The parent size is stored only when both dimensions are nonzero; otherwise the earlier
        // stored values are kept.
        double ratioFactor = ratio;
        if (parentHeight != 0 && parentWidth != 0) {
            this.parentViewWidth = parentWidth;
            this.parentViewHeight = parentHeight;
        }

        try {
            if (ratioFactor <= 0.0) {
                throw new IllegalArgumentException("aspect ratio must be positive");
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // A layout is requested only when the ratio changes. A call that passes the same ratio
        // with a new parent size does not trigger a new measure pass by itself.
        if (this.ratioFactor != ratioFactor) {
            this.ratioFactor = ratioFactor;
            requestLayout();
        }
    }
}
