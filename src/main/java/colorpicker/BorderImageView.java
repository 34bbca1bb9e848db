/*
 * Ring-shaped image view that, on each touch, tests whether the touch point lies inside the circle
 * inscribed in its bounds and writes the result to the owning picker's selectorOutside flag
 * through the listener passed to setOnListener. The listener is cast to PickerBorderListener on
 * every touch, so any other implementation would fail with a ClassCastException there.
 */
package colorpicker;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class BorderImageView extends AppCompatImageView {

    public OnBorderListener listener;


    public BorderImageView(Context context) {
        super(context);
    }

    /**
     * Listener inner circle check
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (this.getTag() != "borderImage") return false;
        if (event.getAction() != MotionEvent.ACTION_DOWN)
            super.performClick();
        // Circle test, for example: a 100x100 view has radius 50, so a touch at (90, 50) gives dx
        // 40 and dy 0, and 1600 < 2500 counts as inside.
        float radius = getWidth() / 2.0f;
        float dx = event.getX() - radius;
        float dy = event.getY() - getHeight() / 2.0f;
        // if inside circle?
        if (Math.pow(dx, 2) + Math.pow(dy, 2) < Math.pow(radius, 2)) {
            if (listener != null)
                ((PickerBorderListener) listener).picker.selectorOutside = false;
        } else {
            if (listener != null)
                ((PickerBorderListener) listener).picker.selectorOutside = true;
        }
        super.performClick();
        // Returning false marks the event as unhandled, so it carries on to the parent's own touch
        // handling.
        return false;
    }

    @Override
    public boolean performClick() {
            super.performClick();
            return true;
    }

    public void setOnListener(OnBorderListener listener) {
        this.listener = listener;
    }

    public interface OnBorderListener {}
}
