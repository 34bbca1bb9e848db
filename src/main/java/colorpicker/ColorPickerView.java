/*
 * Lets the user pick a pixel colour from a bitmap by moving three stacked markers together: a
 * small selector, a circular preview tinted with the picked colour, and a ring. onTouchEvent turns
 * touches into moveSelectors calls, which position and clamp the markers and then call pickColorAt
 * to store the pixel under the selector in selectedColor and colorHex before the listener
 * callbacks run. onLayout repositions the markers and records the view size that drag clamping
 * needs. reset, also run by removeAllViews, detaches the markers and clears state; the static
 * bitmapWidth and bitmapHeight are shared by all instances.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.selrevia.postermaker.R;

public class ColorPickerView extends RelativeLayout{

    public ImageView previewView;
    public ImageView selectorView;
    public BorderImageView borderView;

    /**
     * Source of picked pixels; coordinates given to pickColorAt are read directly as this bitmap's
     * pixel positions.
     */
    public Bitmap bitmap = null;
    public Context context;

    /**
     * Set by pickColorAt to '#' plus eight hex digits whose first two are always ff, e.g.
     * '#ffff0000' for red; sent with selectedColor to every listener callback.
     */
    public String colorHex = "";
    public int  selectedColor;

    /**
     * Last value onTouchEvent handed to moveSelectors: a delta in relative mode, an absolute touch
     * point otherwise.
     */
    public int dragX;
    public int dragY;
    /**
     * Recorded at the end of each onLayout and 0 before the first layout; drag-mode clamping uses
     * them as the right and bottom limits.
     */
    public int viewHeight;
    public int viewWidth;
    public float borderRight;
    public float borderBottom;

    /**
     * Static, so every instance shares them; -1 until setBitmap receives a usable bitmap, and
     * reset puts them back to -1 for all instances.
     */
    public static int bitmapWidth = -1;
    public static int bitmapHeight = -1;
    /**
     * Point that onLayout moves the markers to instead of the bitmap centre, used when pendingX is
     * at least 0 and pendingY is above 0.
     */
    public int pendingX = -1;
    public int pendingY = -1;

    /**
     * When true, touches move the markers by the finger's distance since the previous event; when
     * false, the markers jump to centre on the touch point.
     */
    public boolean relativeDrag = true;
    /**
     * Written by BorderImageView on each of its touches: true when the touch fell outside the
     * ring's inscribed circle.
     */
    public boolean selectorOutside = false;

    public int previewSize = 170; //preview大小
    public OnColorPickerListener colorPickerListener = null; //可以存取ColorPickerListener 取得colorhexcode
    /**
     * When set, ACTION_DOWN leaves the markers in place, and a release within 100 ms of the down
     * is reported to it.
     */
    public OnOutsideTouchListener outsideTouchListener = null;
    /**
     * Armed on each ACTION_DOWN so onDragStart fires at most once per gesture.
     */
    public boolean dragging = false;

    /**起始*/
    public int startX;
    /**
     * Position of the previous event; each ACTION_MOVE measures its delta from here and then
     * overwrites it.
     */
    public int startY;
    /**按下的位置*/
    public int touchDownX;
    /**
     * Down point kept only for the jitter check in ACTION_MOVE; set to -1 once the finger first
     * moves away.
     */
    public int touchDownY;

    /**
     * In dp; updatePreviewSizes converts it to pixels for the selector's width and height.
     */
    public int selectorSize = 5; //選取中心點 Selector
    public float selectorScale = 1f;
    public int borderWidth = 5; //border寬度
    public int borderElevation = 10; //border外圈白色陰影

    public final int borderColor = Color.parseColor("#FFFFFF");
    /**
     * Oval with a stroke only, used as the ring view's background so the ring is drawn by this
     * drawable rather than an image.
     */
    public GradientDrawable borderDrawable;

    /**初始化
     * 左、上、右、下，都有對齊parent*/
    public ColorPickerView(@NonNull final Context context, Bitmap bitmap) {
        super(context, null ,-1);
        // No bitmap is held yet, so setBitmap just stores it and records the static size without
        // moving any marker.
        ColorPickerView.this.setBitmap(bitmap,false);
        ColorPickerView.this.context = context; //初始化Context
        // With a null context or a finishing or destroyed activity, no child views are made and
        // the marker fields stay null, so methods that check them return early.
        if (ColorUtils.isContextValid(context)) {
            ColorPickerView.this.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); //設置全螢幕

            previewView = new ImageView(ColorPickerView.this.context);
            previewView.setTag("previewImage");
            previewView.setImageDrawable(loadDrawable(ColorPickerView.this.context,R.drawable.ob_canvas_color_picker_ic_circle));
            previewView.setScaleType(ImageView.ScaleType.FIT_XY);

            selectorView = new ImageView(ColorPickerView.this.context);
            selectorView.setTag("selectorImage");
            selectorView.setImageResource(R.drawable.ob_canvas_color_picker_ic_selector); //讀到drawable
            selectorView.setScaleType(ImageView.ScaleType.FIT_XY);

            borderView = new BorderImageView(ColorPickerView.this.context);
            borderView.setTag("borderImage");
            borderView.setScaleType(ImageView.ScaleType.FIT_XY);

            borderDrawable = new GradientDrawable();
            borderDrawable.setShape(GradientDrawable.OVAL);
            borderDrawable.setStroke(borderWidth, borderColor);
            borderView.setBackground(borderDrawable);
            borderView.setElevation(borderElevation);

            borderView.setOnListener(new PickerBorderListener(ColorPickerView.this));

            // Added selector first, so the preview and then the ring draw on top of it.
            addView(selectorView); //Z指標
            addView(previewView); //Z指標
            addView(borderView);

            // Works here because addView gave each child RelativeLayout's default layout params,
            // which this method edits in place.
            updatePreviewSizes(); //更新preview
        }
    }

    /**
     * Returns null instead of a view when the context is null or belongs to a finishing or
     * destroyed activity.
     */
    public static ColorPickerView create(Context context, Bitmap bitmap) {
        if (!ColorUtils.isContextValid(context)) return null;

        ColorPickerView view  = new ColorPickerView(context,bitmap);

        return view;
    }

    /**還原全部，清除全部，除非複用*/
    public void reset() {
        // After this, context is null, so onTouchEvent and pickColorAt return at once, and
        // moveSelectors stops because selectorView is null.
        if(selectorView!=null) this.removeView(selectorView);
        if(previewView!=null)  this.removeView(previewView);
        if(borderView!=null)this.removeView(borderView);

        if(bitmap!=null && !bitmap.isRecycled()){
            bitmap.isRecycled();
        }

        this.selectorView = null;
        this.previewView = null;
        this.context = null;
        this.colorPickerListener = null;
        this.bitmap = null;
        this.borderDrawable = null;
        this.previewSize = 285;
        this.selectedColor = Color.WHITE;
        this.colorHex = "";
        // Being static, these sizes are cleared for every picker instance, not just this one.
        bitmapWidth = -1;
        bitmapHeight = -1;
        pendingX = -1;
        pendingY = -1;
    }


    @NonNull
    public Drawable loadDrawable(Context context, @DrawableRes int id) {
        return context.getDrawable(id);
    }

    /**取得色碼顏色，填到preview
     * @param x In Bitmap
     * @param y In Bitmap*/
    public final void pickColorAt(float x, float y) {
        // Reads the pixel at the clamped point, tints the preview with its opaque RGB, and stores
        // both the raw pixel and its hex string.
        if (!ColorUtils.isContextValid(context)) return;
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) return;

        // Ensure X and Y are within Bitmap bounds before getting pixel
        x = (x <= 0) ? 0 : (x >= bitmap.getWidth() ? bitmap.getWidth() - 1 : x);
        // Clamping keeps getPixel inside the bitmap: on a 200x100 bitmap, x 250 becomes 199 and y
        // -5 becomes 0.
        y = (y <= 0) ? 0 : (y >= bitmap.getHeight() ? bitmap.getHeight() - 1 : y);

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();


        int pixel = bitmap.getPixel((int) x, (int) y);
        selectedColor = pixel;
        // selectedColor keeps the pixel's alpha, while color is rebuilt from red, green and blue,
        // so a semi-transparent pixel tints the preview as fully opaque.
        int color = Color.rgb(Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor));

        // Multiply tinting: white keeps the preview drawable's own colours, and any other colour
        // darkens it toward that colour.
        if (previewView != null) {
            // Apply color to ColorPicker preview
            if (color != Color.WHITE)
                previewView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
            else
                previewView.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
        }

        // Color.rgb sets alpha to ff, so this gives eight digits, e.g. 'ffff0000' for red; the
        // steps below only prepend '#'.
        String color_hex = Integer.toHexString(color);
        if (color_hex == null || color_hex.isEmpty()) {
            color_hex = "#ffffff";
        }

        if (color_hex.startsWith("#")) {
            color_hex = color_hex.substring(1);
        }
        if (color_hex.length() < 6) {
            StringBuilder sb = new StringBuilder(color_hex);
            while (sb.length() < 6) sb.insert(0, "f");
            color_hex = sb.toString();
        }
        if (!color_hex.startsWith("#")) {
            color_hex = "#" + color_hex;
        }
        colorHex = (color_hex);
    }



    public final void updatePreviewSizes() {

        // Needs all three markers, so it does nothing after reset or when the constructor skipped
        // creating them.
        if (previewView == null || selectorView == null || borderView == null) return;

        // Sizes use dpToPx, which reads the system display density rather than this view's
        // context.
        previewView.getLayoutParams().width = (int) ColorUtils.dpToPx(previewSize);
        previewView.getLayoutParams().height = (int) ColorUtils.dpToPx(previewSize);

        selectorView.getLayoutParams().width = (int) ColorUtils.dpToPx(selectorSize);
        selectorView.getLayoutParams().height = (int) ColorUtils.dpToPx(selectorSize);

        // With previewSize 170 the ring is 170 - 13*170/285 - 1, about 161.2 dp, slightly smaller
        // than the 170 dp preview.
        borderView.getLayoutParams().width = (int) ColorUtils.dpToPx(previewSize - 13*previewSize/285f - 1);
        borderView.getLayoutParams().height = (int) ColorUtils.dpToPx(previewSize - 13*previewSize/285f - 1);

        // The params were changed in place, which on its own starts no layout pass, so each view
        // requests one.
        previewView.requestLayout();
        selectorView.requestLayout();
        borderView.requestLayout();
    }

    /**
     * 移動包圓距 = 選圖樣、圓形、包圓
     * @param touchX 按下x
     * @param touchY 按下y
     * @param drag 是否拖動
     */
    public final void moveSelectors(float touchX, float touchY, boolean drag) {
        if (selectorView == null || borderView == null || previewView == null) return;

        // In drag mode touchX and touchY are deltas added to each marker's current top-left
        // corner; otherwise they are a point each marker is centred on.
        if (drag) {
            float posX = touchX + selectorView.getX();
            float posY = touchY + selectorView.getY();

            // Clamping by half the marker's own size keeps its centre within 0..viewWidth and
            // 0..viewHeight: a 20 px selector with viewWidth 1000 gets x between -10 and 990.
            // Every marker has the same centre limits, so markers that start concentric stay
            // concentric.
            posX = posX < -(selectorView.getWidth() / 2f) ?
                    -(selectorView.getWidth() / 2f) :
                    Math.min(posX, viewWidth - (selectorView.getWidth() / 2f));
            posY = posY < -(selectorView.getHeight() / 2f) ?
                    -(selectorView.getHeight() / 2f) :
                    (selectorView.getHeight() / 2f + posY > viewHeight) ?
                    viewHeight - (selectorView.getHeight() / 2f) :
                    posY;

            selectorView.setX(posX);
            selectorView.setY(posY);

            float previewX = touchX + previewView.getX();
            float previewY = touchY + previewView.getY();

            previewX = previewX < -(previewView.getWidth() / 2f) ?
                    -(previewView.getWidth() / 2f) :
                    Math.min(previewX, viewWidth - (previewView.getWidth() / 2f));
            previewY = previewY < -(previewView.getHeight() / 2f) ?
                    -(previewView.getHeight() / 2f) :
                    (previewView.getHeight() / 2f + previewY > viewHeight) ?
                    viewHeight - (previewView.getHeight() / 2f) :
                    previewY;

            previewView.setX(previewX);
            previewView.setY(previewY);

            float borderX = touchX + borderView.getX();
            float borderY = touchY + borderView.getY();

            borderX = borderX < -(borderView.getWidth() / 2f) ?
                    -(borderView.getWidth() / 2f) :
                    Math.min(borderX, viewWidth - (borderView.getWidth() / 2f));
            borderY = borderY < -(borderView.getHeight() / 2f) ?
                    -(borderView.getHeight() / 2f) :
                    (borderView.getHeight() / 2f + borderY > viewHeight) ?
                    viewHeight - (borderView.getHeight() / 2f) :
                    borderY;

            borderView.setX(borderX);
            borderView.setY(borderY);

            // The selector's centre, in view pixels, goes to pickColorAt without scaling and is
            // read as a bitmap position.
            pickColorAt(
                    selectorView.getX() + selectorView.getWidth() / 2f,
                    selectorView.getY() + selectorView.getHeight() / 2f
            );
        } else {
            // Absolute mode centres all three markers on the point and reads the pixel at that
            // same point.
            selectorView.setX(touchX - selectorView.getWidth() / 2f);
            selectorView.setY(touchY - selectorView.getHeight() / 2f);
            previewView.setX(touchX - previewView.getWidth() / 2f);
            previewView.setY(touchY - previewView.getHeight() / 2f);
            borderView.setX(touchX - borderView.getWidth() / 2f);
            borderView.setY(touchY - borderView.getHeight() / 2f);

            pickColorAt(touchX, touchY);
        }
    }

    /**初始化後決定bitmap大小，用在找中心點
     * @param isLayout 是否將選取器移到中心
     * */
    public void setBitmap(@NonNull Bitmap bitmap,boolean isLayout) {
        // Null or recycled input is ignored and the previous bitmap is kept.
        if (bitmap == null || bitmap.isRecycled()) return;
        // Markers are recentred on the new bitmap only when a usable bitmap was already held and
        // isLayout is true; a first bitmap is just stored.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap = bitmap;
            if(isLayout){
                moveSelectors(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, false);
            }
        }
        else{
            this.bitmap = bitmap;
        }
        // bitmapWidth and bitmapHeight refer to displayed Bitmap dimensions
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            bitmapWidth = this.bitmap.getWidth();
            bitmapHeight = this.bitmap.getHeight();
        }
    }

    /** 自訂 selectorView - return dp*/
    public int getSelectorSize() {
        // Returns the dp field only; setSelectorSize scales the view and leaves this value
        // unchanged.
        return selectorSize;
    }

    /**有待定位置時移到該點，否則移到bitmap中心*/
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on every layout pass, for example a 400x300 bitmap with no pending point centres
        // the markers at (200, 150).
        if (pendingX >= 0 && pendingY > 0) {
            moveSelectors(pendingX, pendingY,false);
        } else if (bitmapWidth > 0 && bitmapHeight > 0) {
            pendingX = -1;
            pendingY = -1;
            moveSelectors(bitmapWidth / 2f, bitmapHeight / 2f, false);
        }

        // The size is recorded after the markers move, so it is 0 during the first pass; the
        // absolute moves made here do not use it.
        viewHeight = this.getHeight();
        viewWidth = this.getWidth();
    }

    /**
     * 這函式去攔截了透明區域事件
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        // Leaves the event unhandled when disabled, without a live context, or when any marker is
        // missing.
        if (!isEnabled()) return false;
        if (!ColorUtils.isContextValid(context)) return false;
        if (borderView == null) return false;
        if (previewView == null) return false;
        if (selectorView == null) return false;

        int touchX = (int)ev.getX();
        int touchY = (int)ev.getY();
        // Time since this gesture's ACTION_DOWN; 100 ms separates a tap from a drag below.
        long tapTime = ev.getEventTime() - ev.getDownTime();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:{

                dragging = true;
                startX = touchX;
                startY = touchY;
                touchDownX = touchX;
                touchDownY = touchY;
                borderRight = borderView.getX() + borderView.getWidth();
                borderBottom = borderView.getY() + borderView.getHeight();
                // With an outside-touch listener set, the down event neither moves the markers nor
                // calls onColorPressed, but it is still consumed.
                if (outsideTouchListener != null) break;

                // startX and startY equal the touch point here, so relative mode gives a zero
                // delta and only reports the colour under the markers, while absolute mode jumps
                // them to the finger.
                dragX = relativeDrag ? touchX - startX : touchX;
                dragY = relativeDrag ? touchY - startY : touchY;
                moveSelectors(dragX, dragY, relativeDrag);
                if (colorPickerListener != null) colorPickerListener.onColorPressed(selectedColor, colorHex);
                break;
            }
            case MotionEvent.ACTION_UP:{

                // A release within 100 ms of the down counts as an outside tap; the release still
                // moves the markers and calls onColorReleased below.
                if (outsideTouchListener != null && tapTime < 100){
                    outsideTouchListener.onOutsideTouch(selectedColor, colorHex);
                    super.performClick();
                }

                // startX and startY hold the last move or down position, so the release moves the
                // markers by whatever distance remains since then.
                dragX = relativeDrag ? touchX - startX : touchX;
                dragY = relativeDrag ? touchY - startY : touchY;
                moveSelectors(dragX, dragY,relativeDrag);
                if (colorPickerListener != null) colorPickerListener.onColorReleased(selectedColor, colorHex);
                super.performClick();
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                // onDragStart fires on the first move arriving more than 100 ms after the down;
                // clearing dragging stops it from firing again in this gesture.
                if (colorPickerListener != null && dragging && tapTime > 100) {
                    colorPickerListener.onDragStart();
                    dragging = false;
                }
                //小抖動移動排除
                if (touchDownX == touchX && touchDownY == touchY) break;
                // Clearing the down point means later moves are no longer compared with it.
                touchDownX = -1;
                touchDownY = -1;

                dragX = relativeDrag ? touchX - startX : touchX;
                dragY = relativeDrag ? touchY - startY : touchY;
                moveSelectors(dragX, dragY,relativeDrag);

                // Example: start (100, 100) and a move to (130, 90) shift the markers by (30,
                // -10); the next move is then measured from (130, 90).
                startX = touchX;
                startY = touchY;
                if (colorPickerListener != null) colorPickerListener.onColorChanged(selectedColor, colorHex);

                break;
            }
        }
        // Every action is consumed, including ones with no case such as ACTION_CANCEL, so this
        // view keeps receiving the gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    //------------------------SET-----------------------------------

    /** Apply changes after {@link ColorPickerView#reset()}*/
    @Override
    public void removeAllViews() {
        // super detaches the children first; reset then drops the marker references and clears the
        // picked colour and sizes.
        super.removeAllViews();
        reset();
    }

    /** 設置監聽實作，改外部面板顯示色碼*/
    public void setOnColorPickerListener(OnColorPickerListener listener) {
        colorPickerListener = listener;
    }

    /**Parent call*/
    public void setOnOutSideTouchListener(OnOutsideTouchListener listener) {
        this.outsideTouchListener = listener;
    }

    public void setPreviewDrawable(Drawable drawable) {
        if(drawable == null) return;
        if(previewView == null) return;
        previewView.setImageDrawable(drawable);
        // The markers are recentred on the bitmap only once a bitmap size is known.
        if(bitmapWidth<=0||bitmapHeight<=0) return;
        moveSelectors(bitmapWidth / 2f, bitmapHeight / 2f, false);
    }

    public void setSelectorDrawableColor(@ColorInt int color) {
        // White is ignored, so this method never clears a tint it has already set on the selector.
        if (color != Color.WHITE && selectorView != null)
            selectorView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
    }

    /**選取心size*/
    public void setSelectorSize(float weight) {
        // Scales around the view's centre; the layout size stays the same, and the clamping in
        // moveSelectors, which uses getWidth, ignores the scale.
        if(selectorView!=null){
            selectorView.setScaleX(weight);
            selectorView.setScaleY(weight);
        }
    }

    //-----------INTERFACE------------

    /**通知顏色變化*/
    public interface OnColorPickerListener {
        /**
         * Each callback gets selectedColor with the pixel's own alpha plus colorHex; pressed
         * follows ACTION_DOWN, released follows ACTION_UP, and changed follows each ACTION_MOVE
         * that moves the markers.
         */
        void onColorPressed(int color, String colorHex);
        void onColorReleased(int color, String colorHex);
        void onColorChanged(int color, String colorHex);
        void onDragStart();
    }

    public interface OnOutsideTouchListener {
        /**
         * Called only for releases within 100 ms of the down, and only while this listener is set.
         */
        void onOutsideTouch(int color, String colorHex);
    }

}
