package colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.stickerlibrary.StickerFrame;
import com.selrevia.postermaker.utils.ElementInfo;

/**
 * An image sticker on the canvas. Child 1 is the ImageView showing the image; its rotationY (0 or
 * 180) is the flip, which the bottom-left handle toggles. Tint (STC_COLOR, 0 = none) and hue
 * (STC_HUE, degrees) are colour filters on that ImageView, opacity (STC_OPACITY) its image alpha.
 */
public class ImageStickerView extends StickerFrame {

    /** What a sticker reports while it is touched and dragged. */
    public interface AlignmentListener {
        void onStickerTouch(View view, MotionEvent event);

        void onStickerTouchDown(View view, MotionEvent event);

        void onStickerMove(View view, MotionEvent event);

        void onStickerTouchUp(View view, MotionEvent event);

        /** A move, scale, rotation, flip or delete has ended. */
        void onTouchMoveUpClick(View view);

        /** While dragging: the centre is on the canvas's vertical centre line. */
        void onMidX(View view);

        /** While dragging: the centre is on the canvas's horizontal centre line. */
        void onMidY(View view);

        void onMidXY(View view);

        /** While dragging: the centre is on neither centre line. */
        void onXY(View view);
    }

    private final ImageView imageView;
    private ElementInfo info = new ElementInfo();
    private Bitmap bitmap;

    public ImageStickerView(Context context) {
        this(context, true);
    }

    public ImageStickerView(Context context, boolean editable) {
        super(context, editable);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addHandles(R.string.sticker_flip, () -> {
            imageView.setRotationY(imageView.getRotationY() == 0f ? 180f : 0f);
            if (listener != null) {
                listener.onTouchMoveUpClick(this);
            }
        });
    }

    public void setAlignmentListener(AlignmentListener listener) {
        this.listener = listener;
    }

    public boolean getBorderVisbilty() {
        return borderVisible;
    }

    /**
     * Shows the layer described by a copy of info: the image from BITMAP, else the file STKR_PATH,
     * else the drawable named RES_ID. A sticker just added by the user (setFromAddText(true)) keeps
     * its box's centre and longer side and takes the image's aspect ratio.
     */
    public void setComponentInfo(ElementInfo info) {
        this.info = GSON.fromJson(GSON.toJson(info), ElementInfo.class);
        bitmap = info.getBITMAP();
        if (bitmap == null && info.getSTKR_PATH() != null && !info.getSTKR_PATH().isEmpty()) {
            bitmap = BitmapFactory.decodeFile(info.getSTKR_PATH());
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (info.getRES_ID() != null) {
            imageView.setImageResource(getResources().getIdentifier(info.getRES_ID(), "drawable", getContext().getPackageName()));
        }
        float x = info.getPOS_X(), y = info.getPOS_Y();
        int width = info.getWIDTH(), height = info.getHEIGHT();
        if (fromAddText && bitmap != null) {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                height = Math.round(width * bitmap.getHeight() / (float) bitmap.getWidth());
            } else {
                width = Math.round(height * bitmap.getWidth() / (float) bitmap.getHeight());
            }
            x += (info.getWIDTH() - width) / 2f;
            y += (info.getHEIGHT() - height) / 2f;
        }
        setGeometry(x, y, width, height, info.getROTATION());
        imageView.setRotationY(info.getY_ROTATION());
        imageView.setImageAlpha(info.getSTC_OPACITY());
        applyColour();
        applyLock(info.getLockUnlock() == 1);
    }

    /** The layer as it stands now (a new object each call; safe to change and to keep). */
    public ElementInfo getComponentInfo() {
        ElementInfo copy = GSON.fromJson(GSON.toJson(info), ElementInfo.class);
        copy.setPOS_X(getX());
        copy.setPOS_Y(getY());
        copy.setWIDTH(layoutWidth());
        copy.setHEIGHT(layoutHeight());
        copy.setROTATION(getRotation());
        copy.setY_ROTATION(imageView.getRotationY());
        copy.setLockUnlock(locked ? 1 : 0);
        copy.setBITMAP(bitmap);
        return copy;
    }

    public void setColor(int color) {
        info.setSTC_COLOR(color);
        applyColour();
    }

    public void setHueProg(int hue) {
        info.setSTC_HUE(hue);
        applyColour();
    }

    /** Opacity 0-255. */
    public void setAlphaProg(int alpha) {
        info.setSTC_OPACITY(alpha);
        imageView.setImageAlpha(alpha);
    }

    /** A tint paints the image in one colour; without one, the hue (0-360 degrees) is rotated. */
    private void applyColour() {
        int hue = info.getSTC_HUE();
        imageView.setColorFilter(info.getSTC_COLOR() != 0 ? new PorterDuffColorFilter(info.getSTC_COLOR(), PorterDuff.Mode.SRC_IN)
                : HueColorFilter.createHueFilter(hue > 180 ? hue - 360 : hue));
    }
}
