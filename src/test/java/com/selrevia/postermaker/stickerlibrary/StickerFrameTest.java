/*
 * Robolectric test of touch dragging and scaling for a text sticker and an image sticker. Both run
 * the same script in dragAndScale. Touches are dispatched to the parent canvas, so they reach the
 * sticker through normal hit testing. The shared Listener writes callback names to heard and, at
 * each move end, a snapshot of the sticker's stored geometry to saved; the two lists are then
 * compared with the expected sequence.
 */
package com.selrevia.postermaker.stickerlibrary;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.selrevia.postermaker.utils.ElementInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import colorpicker.ImageStickerView;

/** A sticker 200x100 at (100, 100) on a 1000x1000 canvas is dragged to the centre, then scaled 2x. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerFrameTest {
    /**
     * JUnit makes a new instance for each test, so the canvas and both lists start empty every
     * time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final RelativeLayout canvas = new RelativeLayout(app);
    private final List<String> heard = new ArrayList<>();
    /** What the save code reads, as x, y, width, height, taken when the listener hears a move end. */
    private final List<String> saved = new ArrayList<>();

    @Test
    public void textStickerMovesAndScalesByTouch() {
        TextInfo text = new TextInfo();
        text.setTEXT("Sale");
        text.setPOS_X(100);
        text.setPOS_Y(100);
        text.setWIDTH(200);
        text.setHEIGHT(100);
        StickerView sticker = new StickerView(app);
        // The supplier reads the geometry back from the TextInfo the sticker holds, so saved shows
        // what the sticker wrote there.
        sticker.setStickerListener(new Listener(sticker, () -> {
            TextInfo t = sticker.getTextInfo();
            return t.getPOS_X() + "," + t.getPOS_Y() + "," + t.getWIDTH() + "," + t.getHEIGHT();
        }));
        sticker.setTextInfo(text, false);
        dragAndScale(sticker);
    }

    @Test
    public void imageStickerMovesAndScalesByTouch() {
        // Given the same touch script as the text sticker, it must end with the same stored
        // geometry.
        ElementInfo element = new ElementInfo(1, 100, 100, 200, 100, 0, 0, "", "STICKER", 0, 0, 255, 0, 0, 0, 0, "", "colored",
                1, 0, "0,0", "", 0, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), null);
        ImageStickerView sticker = new ImageStickerView(app);
        sticker.setAlignmentListener(new Listener(sticker, () -> {
            ElementInfo e = sticker.getComponentInfo();
            return e.getPOS_X() + "," + e.getPOS_Y() + "," + e.getWIDTH() + "," + e.getHEIGHT();
        }));
        sticker.setComponentInfo(element);
        dragAndScale(sticker);
    }

    private void dragAndScale(StickerFrame sticker) {
        canvas.addView(sticker);
        // The sticker is given the canvas size it uses for its centre checks; the centre here is
        // (500, 500).
        sticker.setCanvasSize(1000, 1000);
        layout();
        // (150, 150) lies inside the sticker's box, which spans 100..300 by 100..200. Moving to
        // (450, 500) shifts it by (300, 350), so its top-left becomes (400, 450), the first saved
        // entry, and its centre lands on (500, 500), hence midXY.
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_MOVE, 450, 500);
        touch(MotionEvent.ACTION_UP, 450, 500);
        // Laid out again so the handle's size and the sticker's new position are current before
        // the handle is located.
        layout();
        // The scale handle (second last child) sits in the bottom-right corner; the centre is at (500, 500).
        View handle = sticker.getChildAt(sticker.getChildCount() - 2);
        // The box's bottom-right corner is now (600, 550); the touch lands half a handle inside
        // it.
        float hx = 600 - handle.getWidth() / 2f, hy = 550 - handle.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, hx, hy);
        // Moving to the point twice as far from the centre doubles the box about (500, 500):
        // 400x200 with top-left (300, 400), the second saved entry.
        touch(MotionEvent.ACTION_MOVE, 500 + 2 * (hx - 500), 500 + 2 * (hy - 500));
        touch(MotionEvent.ACTION_UP, 500 + 2 * (hx - 500), 500 + 2 * (hy - 500));
        // The drag produces down, move, midXY, up and end; the scale produces only one more end.
        assertEquals("[down, move, midXY, up, end, end]", heard.toString());
        assertEquals("[400.0,450.0,200,100, 300.0,400.0,400,200]", saved.toString());
    }

    private void layout() {
        canvas.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 1000, 1000);
    }

    private void touch(int action, float x, float y) {
        // Down time 0 with the current uptime as event time; the event is recycled once the canvas
        // has dispatched it.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        canvas.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Serves both sticker types through StickerView.StickerListener; sticker is the view that
     * counts as "end", and geometry reads its current stored box.
     */
    private class Listener implements StickerView.StickerListener {
        private final View sticker;
        private final java.util.function.Supplier<String> geometry;

        Listener(View sticker, java.util.function.Supplier<String> geometry) {
            this.sticker = sticker;
            this.geometry = geometry;
        }

        /**
         * Records nothing, so raw touches stay out of heard.
         */
        public void onStickerTouch(View view, MotionEvent event) {
        }

        public void onStickerTouchDown(View view, MotionEvent event) {
            heard.add("down");
        }

        public void onStickerMove(View view, MotionEvent event) {
            heard.add("move");
        }

        public void onStickerTouchUp(View view, MotionEvent event) {
            heard.add("up");
        }

        /**
         * Records "end" only when the callback comes from the sticker under test, and takes the
         * geometry snapshot at that moment.
         */
        public void onTouchMoveUpClick(View view) {
            heard.add(view == sticker ? "end" : "other");
            saved.add(geometry.get());
        }

        /**
         * The midX, midY and xy callbacks would add names the expected sequence does not contain,
         * so none of them may fire.
         */
        public void onMidX(View view) {
            heard.add("midX");
        }

        public void onMidY(View view) {
            heard.add("midY");
        }

        public void onMidXY(View view) {
            heard.add("midXY");
        }

        public void onXY(View view) {
            heard.add("xy");
        }

        public void onContentReset() {
        }
    }
}
