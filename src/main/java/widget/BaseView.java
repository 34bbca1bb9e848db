package widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that shows its image inside a shape: the image is kept only where the shape mask
 * (a raw PNG resource) is opaque.
 */
public class BaseView extends AppCompatImageView {
    private final Bitmap mask;
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * @param placeholderResId drawable shown until an image is set
     * @param margin           padding in px around the shape
     * @param maskResId        raw resource of the shape mask
     */
    public BaseView(Context context, int placeholderResId, int margin, int maskResId) {
        super(context);
        setImageResource(placeholderResId);
        setScaleType(ScaleType.CENTER_CROP);
        setPadding(margin, margin, margin, margin);
        mask = BitmapFactory.decodeStream(getResources().openRawResource(maskResId));
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        if (mask != null) {
            canvas.drawBitmap(mask, null, new Rect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()), maskPaint);
        }
        canvas.restoreToCount(layer);
    }
}
