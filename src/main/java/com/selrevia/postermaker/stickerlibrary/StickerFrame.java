package com.selrevia.postermaker.stickerlibrary;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrevia.postermaker.R;

import java.util.ArrayList;
import java.util.List;

import colorpicker.ImageStickerView;

/**
 * What the text and image stickers share: a layer placed on the canvas at x/y with its layout size
 * and rotation, a border (child 0) and four corner handles (the last children) shown while it is
 * selected. The body moves by drag; the top-right handle rotates, the bottom-right one scales about
 * the centre, the top-left one deletes and the bottom-left one runs the sticker's own action.
 * Subclasses put their content at children 1 and up.
 */
public abstract class StickerFrame extends FrameLayout {
    protected static final Gson GSON = new Gson();

    /** True while the layer is locked against touch. */
    public boolean locked;
    /** 1 while the layer can be moved, 0 while it is locked (as LayerListAdapter sets it). */
    public int lockFlag = 1;
    /** False for the off-screen export copy: no border, no handles, no touch. */
    protected final boolean editable;
    protected boolean borderVisible;
    protected boolean fromAddText;
    protected ImageStickerView.AlignmentListener listener;
    private float canvasWidth;
    private float canvasHeight;
    private float zoom = 1f;
    private final int handleSize;
    private final View border;
    private final List<View> handles = new ArrayList<>();
    private float downRawX, downRawY, centreX, centreY, startX, startY, startRotation;
    private int startWidth, startHeight;
    private boolean moved;

    protected StickerFrame(Context context, boolean editable) {
        super(context);
        this.editable = editable;
        this.handleSize = Math.round(24 * getResources().getDisplayMetrics().density);
        this.border = new View(context);
        this.border.setBackgroundResource(R.drawable.sticker_border);
        this.border.setVisibility(GONE);
        // Drawn above the content that follows it, without an elevation shadow.
        this.border.setOutlineProvider(null);
        this.border.setTranslationZ(1f);
        addView(this.border, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Adds the four handles after the content; action is the bottom-left handle's job. */
    protected void addHandles(int actionLabel, Runnable action) {
        addHandle(R.string.sticker_delete, R.drawable.sticker_handle_delete, Gravity.TOP | Gravity.LEFT).setOnClickListener(v -> {
            ViewGroup parent = (ViewGroup) getParent();
            parent.removeView(this);
            if (listener != null) {
                listener.onTouchMoveUpClick(this);
            }
        });
        addHandle(R.string.sticker_rotate, R.drawable.sticker_handle_rotate, Gravity.TOP | Gravity.RIGHT).setOnTouchListener((v, e) -> onHandleTouch(e, false));
        addHandle(R.string.sticker_scale, R.drawable.sticker_handle_scale, Gravity.BOTTOM | Gravity.RIGHT).setOnTouchListener((v, e) -> onHandleTouch(e, true));
        addHandle(actionLabel, R.drawable.sticker_handle_action, Gravity.BOTTOM | Gravity.LEFT).setOnClickListener(v -> action.run());
    }

    private View addHandle(int label, int background, int gravity) {
        TextView handle = new TextView(getContext());
        handle.setText(label);
        handle.setTextSize(8);
        handle.setGravity(Gravity.CENTER);
        handle.setTextColor(0xFFFFFFFF);
        handle.setBackgroundResource(background);
        handle.setVisibility(GONE);
        addView(handle, new LayoutParams(handleSize, handleSize, gravity));
        handles.add(handle);
        return handle;
    }

    /** Places the layer: x/y in the parent, layout size w x h, rotation in degrees. */
    protected void setGeometry(float x, float y, int width, int height, float rotation) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        setX(x);
        setY(y);
        setRotation(rotation);
    }

    /** The layout width, which is the stored width even before the next layout pass. */
    protected int layoutWidth() {
        return getLayoutParams() == null ? getWidth() : getLayoutParams().width;
    }

    protected int layoutHeight() {
        return getLayoutParams() == null ? getHeight() : getLayoutParams().height;
    }

    /** Size of the canvas the layer sits on; its centre lines are the alignment guides. */
    public void setCanvasSize(float width, float height) {
        this.canvasWidth = width;
        this.canvasHeight = height;
    }

    public void setFromAddText(boolean fromAddText) {
        this.fromAddText = fromAddText;
    }

    public void setScale(float scaleX, float scaleY) {
        setScaleX(scaleX);
        setScaleY(scaleY);
    }

    /** Keeps the handles the same size on screen while the canvas is zoomed. */
    public void setCurrentZoom(float zoom) {
        this.zoom = zoom;
        for (View handle : handles) {
            handle.setScaleX(1f / zoom);
            handle.setScaleY(1f / zoom);
        }
    }

    public void setBorderVisibility(boolean visible) {
        this.borderVisible = visible;
        int visibility = visible && editable ? VISIBLE : GONE;
        border.setVisibility(visibility);
        for (View handle : handles) {
            handle.setVisibility(visibility);
        }
    }

    /** Locks (true) or unlocks the layer against touch; returns the new locked state. */
    public boolean applyLock(boolean lock) {
        this.locked = lock;
        this.lockFlag = lock ? 0 : 1;
        if (lock) {
            setBorderVisibility(false);
        }
        return lock;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable || locked) {
            return false;
        }
        if (listener != null) {
            listener.onStickerTouch(this, event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                moved = false;
                if (listener != null) {
                    listener.onStickerTouchDown(this, event);
                }
                setBorderVisibility(true);
                break;
            case MotionEvent.ACTION_MOVE:
                setX(startX + (event.getRawX() - downRawX) / zoom);
                setY(startY + (event.getRawY() - downRawY) / zoom);
                moved = true;
                if (listener != null) {
                    listener.onStickerMove(this, event);
                    reportGuides();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStickerTouchUp(this, event);
                    if (moved) {
                        listener.onTouchMoveUpClick(this);
                    }
                }
                break;
        }
        return true;
    }

    /** Tells the listener whether the layer's centre is on the canvas's vertical/horizontal centre line. */
    private void reportGuides() {
        float tolerance = handleSize / 4f;
        boolean midX = Math.abs(getX() + layoutWidth() / 2f - canvasWidth / 2f) < tolerance;
        boolean midY = Math.abs(getY() + layoutHeight() / 2f - canvasHeight / 2f) < tolerance;
        if (midX && midY) {
            listener.onMidXY(this);
        } else if (midX) {
            listener.onMidX(this);
        } else if (midY) {
            listener.onMidY(this);
        } else {
            listener.onXY(this);
        }
    }

    /** Rotate and scale handles: both work on the touch point's angle and distance from the centre. */
    private boolean onHandleTouch(MotionEvent event, boolean scale) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int[] parent = new int[2];
                ((View) getParent()).getLocationOnScreen(parent);
                centreX = parent[0] + (getX() + layoutWidth() / 2f) * zoom;
                centreY = parent[1] + (getY() + layoutHeight() / 2f) * zoom;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                startWidth = layoutWidth();
                startHeight = layoutHeight();
                startRotation = getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx0 = downRawX - centreX, dy0 = downRawY - centreY;
                float dx = event.getRawX() - centreX, dy = event.getRawY() - centreY;
                if (scale) {
                    float factor = (float) (Math.hypot(dx, dy) / Math.hypot(dx0, dy0));
                    int width = Math.max(2 * handleSize, Math.round(startWidth * factor));
                    int height = Math.round(startHeight * (width / (float) startWidth));
                    setGeometry(startX + (startWidth - width) / 2f, startY + (startHeight - height) / 2f, width, height, startRotation);
                } else {
                    setRotation(startRotation + (float) Math.toDegrees(Math.atan2(dy, dx) - Math.atan2(dy0, dx0)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchMoveUpClick(this);
                }
                break;
        }
        return true;
    }
}
