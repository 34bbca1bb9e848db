/*
 * Zooms and pans the layout's first child by setting its scale and translation, and tells
 * listeners about touches and zoom changes. When zoom is allowed, onInterceptTouchEvent takes
 * every touch away from the children, and onTouchEvent turns it into pinch or pan updates. scale,
 * panX and panY are the shared state, and setScale is the one place that clamps them, applies them
 * to the child and notifies zoom listeners. dispatchTouchEvent runs first for every event and lets
 * touch listeners see a snapshot of that state on each new touch.
 */
package com.selrevia.postermaker.view.zoomlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the canvas (its first child). While zoom is allowed it takes every touch: two fingers zoom
 * the canvas about its centre between 1x and 4x, one finger pans it; otherwise touches go to the
 * canvas as usual. Touch listeners hear of each new touch first and may consume it by returning
 * true.
 */
public class ZoomLayout extends FrameLayout {
    /**
     * Bounds that setScale clamps every requested scale into.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    public interface OnZoomTouchListener {
        /**
         * Called once per new touch with a snapshot of the zoom; return true to keep that down
         * event from reaching the children.
         */
        boolean onZoomTouch(ZoomLayout layout, ZoomState zoomState);
    }

    public interface OnZoomChangeListener {
        /**
         * onZoomBegin and onZoomEnd come only from pinch gestures, while onZoomUpdate fires on
         * every setScale call, including one-finger pans and calls from outside.
         */
        void onZoomBegin(ZoomLayout layout, float scale);

        void onZoomUpdate(ZoomLayout layout, float scale);

        void onZoomEnd(ZoomLayout layout, float scale);
    }

    /** The zoom when a touch starts: the canvas's scale and how far it is panned. */
    public static class ZoomState {
        /**
         * Copied at the moment of the touch; later zooming does not change an already handed-out
         * state.
         */
        public final float scale;
        public final float panX;
        public final float panY;

        ZoomState(float scale, float panX, float panY) {
            this.scale = scale;
            this.panX = panX;
            this.panY = panY;
        }
    }

    private final List<OnZoomTouchListener> touchListeners = new ArrayList<>();
    private final List<OnZoomChangeListener> zoomListeners = new ArrayList<>();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Starts false, so touches reach the children until zoom is switched on.
     */
    private boolean allowZoom;
    private float scale = 1f;
    private float panX;
    private float panY;
    /**
     * Position of the previous event, used to work out how far the next single-finger move pans.
     */
    private float lastX;
    private float lastY;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                for (OnZoomChangeListener listener : zoomListeners) {
                    listener.onZoomBegin(ZoomLayout.this, scale);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector gives the change since its last event, so it multiplies the running
                // scale: 2 times 1.1 gives 2.2. setScale then clamps the result.
                setScale(scale * detector.getScaleFactor());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                for (OnZoomChangeListener listener : zoomListeners) {
                    listener.onZoomEnd(ZoomLayout.this, scale);
                }
            }
        });
    }

    public boolean isAllowZoom() {
        return allowZoom;
    }

    public void setAllowZoom(boolean allowZoom) {
        this.allowZoom = allowZoom;
    }

    /** Zooms the canvas to scale (kept within 1x-4x); back at 1x it is no longer panned. */
    public void setScale(float scale) {
        // A request of 5 becomes 4, and 0.5 becomes 1.
        this.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        // Resetting pan at 1x puts the unzoomed canvas back in its place, so a pan made at 1x is
        // undone right away.
        if (this.scale == MIN_SCALE) {
            panX = 0;
            panY = 0;
        }
        // With no child, only the listeners are told about the new scale.
        View content = getChildAt(0);
        if (content != null) {
            content.setScaleX(this.scale);
            content.setScaleY(this.scale);
            content.setTranslationX(panX);
            content.setTranslationY(panY);
        }
        // Runs on every call, even when a pan leaves the scale unchanged.
        for (OnZoomChangeListener listener : zoomListeners) {
            listener.onZoomUpdate(this, this.scale);
        }
    }

    public void addOnTouchListener(OnZoomTouchListener listener) {
        touchListeners.add(listener);
    }

    public void addOnZoomListener(OnZoomChangeListener listener) {
        zoomListeners.add(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a new touch is offered to touch listeners. Since |= does not short-circuit, every
        // listener is called even after one has consumed the touch, and each gets its own
        // snapshot.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean consumed = false;
            for (OnZoomTouchListener listener : touchListeners) {
                consumed |= listener.onZoomTouch(this, new ZoomState(scale, panX, panY));
            }
            // Returning here means the children never receive this down event.
            if (consumed) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting from the down event on means the children get none of the gesture while
        // zoom is allowed.
        return allowZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowZoom) {
            return false;
        }
        // The detector is fed first, so isInProgress below already reflects this event.
        scaleDetector.onTouchEvent(event);
        // Pans only with a single finger and outside a pinch, so a pinch's focal movement is not
        // added as a pan as well.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            panX += event.getX() - lastX;
            panY += event.getY() - lastY;
            // Re-applies the current scale so the new translation reaches the child; at 1x it is
            // reset to zero again.
            setScale(scale);
        }
        // Stored on every event, including the down, so the first move's delta is measured from
        // where the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
