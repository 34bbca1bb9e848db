/*
 * View that renders itself into a bitmap and saves it to a file, returning that file as a Uri. It
 * also forces a square size by using the measured width for both dimensions.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.File;

import widget.BaseView;

public class ExportableView extends BaseView {
    /**
     * @param context 來源
     */
    public ExportableView(@NonNull Context context, int placeholderResId, int margin, int maskResId) {
        super(context, placeholderResId,  margin, maskResId);
    }

    public Bitmap captureBitmap() {
        // Needs a finished layout: a width or height of 0 makes createBitmap throw
        // IllegalArgumentException, which saveAsUri catches and turns into null.
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        this.draw(new Canvas(bitmap));
        return bitmap;
    }

    public Uri saveAsUri(File output) {
        try {
            BitmapSaver.save(output, captureBitmap());
            return Uri.fromFile(output);
        } catch (IllegalArgumentException | IllegalStateException ex) {
            return null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a measured 600x400 view is set to 600x600.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
