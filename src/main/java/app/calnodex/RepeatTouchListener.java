/*
 * Turns holding a view into repeated clicks. A press shows the image view and fires one click at
 * once. The handler then fires more clicks after initialDelay, and again every interval, until
 * release or cancel.
 */
package app.calnodex;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class RepeatTouchListener implements View.OnTouchListener {
    private final View.OnClickListener clickListener;
    private View currentView;
    private Handler handler = new Handler();
    private int initialDelay;
    private ImageView imageView;
    private final int interval;
    /**
     * Reposting itself before calling the click keeps the chain going; removeCallbacks on this
     * same object is what stops it.
     */
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            RepeatTouchListener.this.handler.postDelayed(this, (long) RepeatTouchListener.this.interval);
            RepeatTouchListener.this.clickListener.onClick(RepeatTouchListener.this.currentView);
        }
    };

    public RepeatTouchListener(int initialDelay, int interval, ImageView imageView, View.OnClickListener clickListener) {
        if (clickListener == null) {
            throw new IllegalArgumentException("null runnable");
        } else if (initialDelay < 0 || interval < 0) {
            throw new IllegalArgumentException("negative interval");
        } else {
            this.initialDelay = initialDelay;
            this.interval = interval;
            this.clickListener = clickListener;
            this.imageView = imageView;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (this.imageView.getVisibility() == View.GONE) {
                this.imageView.setVisibility(View.VISIBLE);
            }
            // Clearing any pending run first keeps a second down from starting a second chain.
            this.handler.removeCallbacks(this.repeatRunnable);
            this.handler.postDelayed(this.repeatRunnable, (long) this.initialDelay);
            this.currentView = view;
            view.setPressed(true);
            this.clickListener.onClick(view);
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            this.imageView.setVisibility(View.GONE);
        } else if (action != MotionEvent.ACTION_CANCEL) {
            return false;
        }
        // Up and cancel both reach here, but only up hides the image view.
        this.handler.removeCallbacks(this.repeatRunnable);
        this.currentView.setPressed(false);
        this.currentView = null;
        return true;
    }
}
