package com.selrevia.postermaker.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import imaging.BitmapUtils;

/**
 * Shows an image with a crop window over it. The window can be moved and resized by its corners,
 * kept to an aspect ratio when that is fixed. With CropShape.HEART the window takes the shape
 * given by setCropSize: the image outside the shape is dimmed and its outline shown, and the
 * saved image is transparent outside the shape.
 */
public class CropImageView extends View {

    /**
     * RECTANGLE crops the window as it is; HEART crops it to the shape drawables of setCropSize.
     */
    public enum CropShape {
        RECTANGLE, HEART
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        /**
         * The saved image, or null when it could not be written.
         */
        public Uri getUri() {
            return uri;
        }
    }

    private static final int NONE = -1, MOVE = 4;

    private Bitmap bitmap;
    /**
     * The window, in pixels of the (rotated) bitmap.
     */
    private final RectF cropRect = new RectF();
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1, aspectRatioY = 1;
    private CropShape cropShape = CropShape.RECTANGLE;
    private int shapeFillResId = -1, shapeFrameResId = -1;
    /**
     * The filled shape drawn at the window's size on screen, kept until either changes.
     */
    private Bitmap shapeMask;
    private OnCropImageCompleteListener onCropImageCompleteListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Matrix imageMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskOutPaint = new Paint();
    private final float touchRadius;
    private int touchHandle = NONE;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        dimPaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        maskOutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
    }

    /**
     * Decodes the image off the main thread, scaled down to about the screen's size.
     */
    public void setImageUriAsync(final Uri uri) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int maxSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        new Thread(() -> {
            try {
                Bitmap decoded = BitmapUtils.decodeScaledBitmap(uri, getContext(), maxSize);
                mainHandler.post(() -> setImageBitmap(decoded));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetCropRect();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetCropRect();
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    /**
     * The shape of a HEART window: its filled drawable and its outline drawable (the two drawables
     * of a ShapeItem), as shown on screen. saveCroppedImage is given the drawables to cut with.
     */
    public void setCropSize(int shapeFillResId, int shapeFrameResId) {
        this.shapeFillResId = shapeFillResId;
        this.shapeFrameResId = shapeFrameResId;
        shapeMask = null;
        invalidate();
    }

    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        resetCropRect();
    }

    /**
     * Crops the window off the main thread and writes it as PNG to the file Uri saveUri, then calls the
     * complete listener on the main thread. With CropShape.HEART and a drawable id in
     * shapeFillResId the image is transparent outside that drawable's shape, and shapeFrameResId,
     * when a drawable id, is drawn over it; -1 stands for none.
     */
    public void saveCroppedImage(final Uri saveUri, int shapeFillResId, int shapeFrameResId) {
        final Bitmap source = bitmap;
        final Rect window = new Rect(Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.right), Math.round(cropRect.bottom));
        boolean shaped = cropShape == CropShape.HEART;
        final Drawable fill = shaped && shapeFillResId > 0 ? getContext().getDrawable(shapeFillResId) : null;
        final Drawable frame = shaped && shapeFrameResId > 0 ? getContext().getDrawable(shapeFrameResId) : null;
        new Thread(() -> {
            Uri saved = null;
            if (source != null && !window.isEmpty()) {
                try (OutputStream out = new FileOutputStream(saveUri.getPath())) {
                    cropBitmap(source, window, fill, frame).compress(Bitmap.CompressFormat.PNG, 100, out);
                    saved = saveUri;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            final CropResult result = new CropResult(saved);
            mainHandler.post(() -> {
                if (onCropImageCompleteListener != null) {
                    onCropImageCompleteListener.onCropImageComplete(this, result);
                }
            });
        }).start();
    }

    private static Bitmap cropBitmap(Bitmap source, Rect window, Drawable fill, Drawable frame) {
        Bitmap cropped = Bitmap.createBitmap(window.width(), window.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        canvas.drawBitmap(source, window, new Rect(0, 0, window.width(), window.height()), new Paint(Paint.FILTER_BITMAP_FLAG));
        if (fill != null) {
            // Keeps the image only where the shape is drawn.
            Paint maskPaint = new Paint();
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(drawShape(fill, window.width(), window.height()), 0, 0, maskPaint);
        }
        if (frame != null) {
            frame.setBounds(0, 0, window.width(), window.height());
            frame.draw(canvas);
        }
        return cropped;
    }

    private static Bitmap drawShape(Drawable shape, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        shape.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        shape.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The largest window of the ratio (or the whole image when the ratio is free), centred.
     */
    private void resetCropRect() {
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            if (fixedAspectRatio) {
                float ratio = (float) aspectRatioX / aspectRatioY;
                if (width / height > ratio) {
                    width = height * ratio;
                } else {
                    height = width / ratio;
                }
            }
            cropRect.set((bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, (bitmap.getWidth() + width) / 2, (bitmap.getHeight() + height) / 2);
        }
        invalidate();
    }

    /**
     * Fits the bitmap inside the view, centred.
     */
    private float updateImageMatrix() {
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        updateImageMatrix();
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF window = new RectF(cropRect);
        imageMatrix.mapRect(image);
        imageMatrix.mapRect(window);
        canvas.drawRect(image.left, image.top, image.right, window.top, dimPaint);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, dimPaint);
        boolean shaped = cropShape == CropShape.HEART;
        if (shaped && shapeFillResId > 0) {
            // Dims the window too, except where the shape is.
            if (shapeMask == null || shapeMask.getWidth() != Math.round(window.width()) || shapeMask.getHeight() != Math.round(window.height())) {
                shapeMask = drawShape(getContext().getDrawable(shapeFillResId), Math.round(window.width()), Math.round(window.height()));
            }
            int layer = canvas.saveLayer(window, null);
            canvas.drawRect(window, dimPaint);
            canvas.drawBitmap(shapeMask, window.left, window.top, maskOutPaint);
            canvas.restoreToCount(layer);
        }
        Drawable frame = shaped && shapeFrameResId > 0 ? getContext().getDrawable(shapeFrameResId) : null;
        if (frame != null) {
            frame.setBounds(Math.round(window.left), Math.round(window.top), Math.round(window.right), Math.round(window.bottom));
            frame.draw(canvas);
        } else {
            canvas.drawRect(window, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float scale = updateImageMatrix();
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        inverse.mapPoints(point);
        float x = point[0], y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchHandle = pickHandle(x, y, touchRadius / scale);
                lastX = x;
                lastY = y;
                if (touchHandle != NONE) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return touchHandle != NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchHandle == MOVE) {
                    float dx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, x - lastX));
                    float dy = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                } else if (touchHandle != NONE) {
                    resizeFromCorner(touchHandle, x, y, touchRadius / scale);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                touchHandle = NONE;
                return true;
        }
    }

    /**
     * Corners 0..3 (top left, top right, bottom right, bottom left) when near one, MOVE inside.
     */
    private int pickHandle(float x, float y, float radius) {
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top}, {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= radius) {
                return i;
            }
        }
        return cropRect.contains(x, y) ? MOVE : NONE;
    }

    /**
     * Moves one corner to (x, y), the opposite corner staying put, keeping the ratio if fixed and
     * the window inside the image.
     */
    private void resizeFromCorner(int corner, float x, float y, float minSize) {
        int dirX = corner == 1 || corner == 2 ? 1 : -1;
        int dirY = corner == 2 || corner == 3 ? 1 : -1;
        float anchorX = dirX > 0 ? cropRect.left : cropRect.right;
        float anchorY = dirY > 0 ? cropRect.top : cropRect.bottom;
        float maxWidth = dirX > 0 ? bitmap.getWidth() - anchorX : anchorX;
        float maxHeight = dirY > 0 ? bitmap.getHeight() - anchorY : anchorY;
        float width = Math.max(minSize, Math.min(maxWidth, dirX * (x - anchorX)));
        float height = Math.max(minSize, Math.min(maxHeight, dirY * (y - anchorY)));
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            height = width / ratio;
            if (height > maxHeight) {
                height = maxHeight;
                width = height * ratio;
            }
        }
        cropRect.set(Math.min(anchorX, anchorX + dirX * width), Math.min(anchorY, anchorY + dirY * height),
                Math.max(anchorX, anchorX + dirX * width), Math.max(anchorY, anchorY + dirY * height));
    }
}
