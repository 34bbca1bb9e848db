/*
 * Drives the editor opened on a server template with real touch streams, through selection,
 * dragging, handles, the layers panel, zoom, undo and redo, and leaving. Helpers build
 * MotionEvents at screen positions and send them to the window's decor view, so the editor's own
 * touch dispatch decides which view handles them. Between steps the main looper is advanced by
 * fixed times so that posted clicks, layout passes and animations complete. Assertions read the
 * static canvas layout, where child 0 is the image sticker and child 1 is the text, and later
 * indices follow the stacking order.
 */
package com.selrevia.postermaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.stickerlibrary.StickerView;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import colorpicker.ImageStickerView;

/** select, move, handles, layers, grid, zoom, undo/redo and leaving the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorElementToolsTest {
    // A sticker's children: 0 border, then its content, then the handles delete, rotate, scale, action.
    private static final int IMAGE_DELETE = 2;
    private static final int IMAGE_ROTATE = 3;
    private static final int IMAGE_SCALE = 4;
    /**
     * The action slot at index 5 is used as the flip button: clicking it sets the content child's
     * rotationY to 180.
     */
    private static final int IMAGE_FLIP = 5;

    @Test
    public void selectingShowsOneBorderItsPanelAndTheGridTheEmptyAreaDeselects() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        ImageStickerView image = (ImageStickerView) CreateDummy.canvasLayout.getChildAt(0);
        StickerView text = (StickerView) CreateDummy.canvasLayout.getChildAt(1);

        // A drag with no offset is a tap, and a tap selects the element under the finger.
        drag(editor, image, 0, 0);
        assertTrue(image.getBorderVisbilty());
        assertFalse(text.getBorderVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_StickerMain).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.guidelines).getVisibility());

        // Selecting the text hands the single border to it and swaps the sticker panel for the
        // text panel.
        drag(editor, text, 0, 0);
        assertTrue(text.getBorderVisibility());
        assertFalse(image.getBorderVisbilty());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_TextMain).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.lay_StickerMain).getVisibility());

        long now = SystemClock.uptimeMillis();
        // The event goes straight to the remove layer, so 5,5 is in that view's own coordinates,
        // near its corner. An ACTION_DOWN alone is enough to deselect the text and hide its panel
        // and the guidelines.
        editor.findViewById(R.id.lay_remove).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(text.getBorderVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.lay_TextMain).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.guidelines).getVisibility());
    }

    @Test
    public void dragMovesTheHandlesScaleRotateFlipAndDelete() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        ImageStickerView image = (ImageStickerView) CreateDummy.canvasLayout.getChildAt(0);
        float x = image.getX(), y = image.getY();
        // The sticker follows the finger, so its position changes by the same 30 and 40 px within
        // 1 px.
        drag(editor, image, 30, 40);
        assertEquals(x + 30, image.getX(), 1f);
        assertEquals(y + 40, image.getY(), 1f);

        int width = image.getLayoutParams().width;
        // Dragging the scale handle 90 px right and 35 px down must grow the width by more than
        // half.
        drag(editor, image.getChildAt(IMAGE_SCALE), 90, 35);
        assertTrue(image.getLayoutParams().width > width * 1.5f);
        drag(editor, image.getChildAt(IMAGE_ROTATE), 0, 80);
        // Fails if the rotation stays within 10 degrees of zero, so the rotate handle must turn
        // the sticker noticeably.
        assertNotEquals(0f, image.getRotation(), 10f);

        image.getChildAt(IMAGE_FLIP).performClick();
        assertEquals(180f, image.getChildAt(1).getRotationY(), 0f);
        // Deleting leaves only the text on the canvas.
        image.getChildAt(IMAGE_DELETE).performClick();
        assertEquals(1, CreateDummy.canvasLayout.getChildCount());
        assertFalse(CreateDummy.canvasLayout.getChildAt(0) instanceof ImageStickerView);
    }

    @Test
    public void layersPanelListsTheCanvasLocksALayerAndRestacksByDrag() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        ImageStickerView image = (ImageStickerView) CreateDummy.canvasLayout.getChildAt(0);
        editor.findViewById(R.id.btn_layControlm).performClick();
        // Lets the layers panel open and lay out its rows before they are read.
        idle(300);
        RecyclerView rows = ((DragListView) editor.findViewById(R.id.layer_list)).getRecyclerView();
        // Top layer first: the text, then the image.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Summer sale", ((TextView) rows.getChildAt(0).findViewById(R.id.auto_fit_edit_text)).getText().toString());

        // Locking the image's row, which is row 1 below the text, sets the sticker's locked flag.
        rows.getChildAt(1).findViewById(R.id.img_lock).performClick();
        assertTrue(image.locked);
        float[] handle = centre(rows.getChildAt(1).findViewById(R.id.drag_handle));
        touch(editor, MotionEvent.ACTION_DOWN, handle[0], handle[1]);
        // Moves the drag handle up 160 px in eight 20 px steps with idling between them, so the
        // drag list sees a gradual drag rather than a jump.
        for (int i = 1; i <= 8; i++) {
            touch(editor, MotionEvent.ACTION_MOVE, handle[0], handle[1] - 20 * i);
            idle(20);
        }
        touch(editor, MotionEvent.ACTION_UP, handle[0], handle[1] - 160);
        // The drop settles with an animation, after which the image is the last canvas child and
        // so drawn above the text.
        idle(1000);
        assertSame(image, CreateDummy.canvasLayout.getChildAt(1));

        editor.findViewById(R.id.btn_bckprass).performClick();
        idle(300);
        assertEquals(View.GONE, editor.findViewById(R.id.lay_container).getVisibility());
        float x = image.getX();
        // A locked sticker ignores dragging, so its x must not change at all.
        drag(editor, image, 30, 40);
        assertEquals(x, image.getX(), 0f);
    }

    @Test
    public void zoomModeZoomsTheCanvasResetsToOneAndItsSnackbarTurnsItOff() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        View canvas = editor.findViewById(R.id.main_rel);
        editor.findViewById(R.id.edit_zoom).performClick();
        // Spreads two fingers from 200 to 340 px either side of the zoom view's centre, a span
        // growth of 1.7.
        pinch(editor, centre(editor.findViewById(R.id.zoomView)), 200, 340);
        assertTrue(canvas.getScaleX() > 1.2f);
        // The reset control puts the scale back to exactly 1 and also turns zoom mode off.
        editor.findViewById(R.id.txt_zoom).performClick();
        assertEquals(1f, canvas.getScaleX(), 0f);
        assertFalse(editor.zoomLayout.isAllowZoom());

        editor.findViewById(R.id.edit_zoom).performClick();
        StickerView text = (StickerView) CreateDummy.canvasLayout.getChildAt(1);
        // While zoom is on, a tap on the text does not select it and a snackbar is shown instead.
        // Its action turns zoom off.
        drag(editor, text, 0, 0);
        assertFalse(text.getBorderVisibility());
        View root = editor.getWindow().getDecorView();
        assertEquals("Disable zoom mode in order to edit...",
                ((TextView) root.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        root.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertFalse(editor.zoomLayout.isAllowZoom());
    }

    @Test
    public void undoAndRedoStepThroughTheSnapshots() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        View sticker = CreateDummy.canvasLayout.getChildAt(0);
        float x = sticker.getX();
        // Moving the sticker 50 px right gives undo a state to go back to.
        drag(editor, sticker, 50, 0);
        EditorTestSupport.waitFor(() -> false);

        editor.findViewById(R.id.btn_undo).performClick();
        // Undo rebuilds the canvas, so the wait checks both that two children are present again
        // and that the first one is back at its old x.
        EditorTestSupport.waitFor(() -> CreateDummy.canvasLayout.getChildCount() == 2
                && Math.abs(CreateDummy.canvasLayout.getChildAt(0).getX() - x) < 1);
        assertEquals(x, CreateDummy.canvasLayout.getChildAt(0).getX(), 1f);

        editor.findViewById(R.id.btn_redo).performClick();
        // Redo moves the sticker forward again by the same 50 px.
        EditorTestSupport.waitFor(() -> Math.abs(CreateDummy.canvasLayout.getChildAt(0).getX() - x - 50) < 1);
        assertEquals(x + 50, CreateDummy.canvasLayout.getChildAt(0).getX(), 1f);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_undo).getVisibility());
    }

    @Test
    public void aNewEditAfterAnUndoLeavesNothingToRedo() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        float x = CreateDummy.canvasLayout.getChildAt(0).getX();
        drag(editor, CreateDummy.canvasLayout.getChildAt(0), 50, 0);
        editor.findViewById(R.id.btn_undo).performClick();
        EditorTestSupport.waitFor(() -> CreateDummy.canvasLayout.getChildCount() == 2
                && Math.abs(CreateDummy.canvasLayout.getChildAt(0).getX() - x) < 1);
        // A fresh edit after the undo is expected to drop the redo step.
        drag(editor, CreateDummy.canvasLayout.getChildAt(0), 0, 30);
        float y = CreateDummy.canvasLayout.getChildAt(0).getY();

        editor.findViewById(R.id.btn_redo).performClick();
        // The real sleep covers any work done off the main thread, and the idle then runs whatever
        // it posted. After that, the redo has changed nothing.
        Thread.sleep(500);
        idle(1000);
        assertEquals(x, CreateDummy.canvasLayout.getChildAt(0).getX(), 1f);
        assertEquals(y, CreateDummy.canvasLayout.getChildAt(0).getY(), 1f);
    }

    @Test
    public void undoStepsBackOverAnAddAStyleAndADeleteWithItsIcons() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        ImageView undo = editor.findViewById(R.id.btn_undo);
        // With no history yet, the undo button shows its disabled icon.
        assertEquals(R.drawable.undo_disable, shadowOf(undo.getDrawable()).getCreatedFromResId());
        // Adding text through the dialog makes three canvas children. The image stays child 0.
        editor.findViewById(R.id.add_text).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.auto_fit_edit_text)).setText("New");
        add.findViewById(R.id.btnAddTextSDialog).performClick();
        ImageStickerView image = (ImageStickerView) CreateDummy.canvasLayout.getChildAt(0);
        drag(editor, image, 0, 0);
        editor.findViewById(R.id.stOpacity).performClick();
        idle(100);
        // A tap at the middle of the opacity bar sets the value below 200, down from the 255 it
        // has before the change.
        drag(editor, editor.findViewById(R.id.seekBarStickerOpacity), 0, 0);
        assertTrue(image.getComponentInfo().getSTC_OPACITY() < 200);
        // Deleting the image leaves two children and turns on the enabled undo icon.
        image.getChildAt(IMAGE_DELETE).performClick();
        EditorTestSupport.waitFor(() -> false);
        assertEquals(2, CreateDummy.canvasLayout.getChildCount());
        assertEquals(R.drawable.undo, shadowOf(undo.getDrawable()).getCreatedFromResId());

        // Each undo steps back one change: first the delete, restoring the sticker with reduced
        // opacity, then the opacity change, back to 255, then the added text, down to two
        // children. At that point undo shows as disabled and redo as enabled.
        undo.performClick();
        EditorTestSupport.waitFor(() -> CreateDummy.canvasLayout.getChildCount() == 3);
        assertTrue(((ImageStickerView) CreateDummy.canvasLayout.getChildAt(0)).getComponentInfo().getSTC_OPACITY() < 200);
        undo.performClick();
        EditorTestSupport.waitFor(() -> ((ImageStickerView) CreateDummy.canvasLayout.getChildAt(0)).getComponentInfo().getSTC_OPACITY() == 255);
        assertEquals(3, CreateDummy.canvasLayout.getChildCount());
        undo.performClick();
        EditorTestSupport.waitFor(() -> CreateDummy.canvasLayout.getChildCount() == 2);
        assertEquals(2, CreateDummy.canvasLayout.getChildCount());
        assertEquals(R.drawable.undo_disable, shadowOf(undo.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.redo, shadowOf(((ImageView) editor.findViewById(R.id.btn_redo)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backClosesAPanelFirstThenAsksBeforeLeaving() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        // The effects panel is open, so the first back press only closes it; the second one asks
        // before leaving.
        editor.findViewById(R.id.select_effect).performClick();
        editor.findViewById(R.id.btn_bckprass).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.lay_effects).getVisibility());

        editor.findViewById(R.id.btn_bckprass).performClick();
        Dialog leave = ShadowDialog.getLatestDialog();
        // Confirming in the leave dialog finishes the editor.
        leave.findViewById(R.id.btn_yes).performClick();
        assertTrue(editor.isFinishing());
    }

    /** A finger on the editor's window at a point of the screen. */
    private static void touch(CreateDummy editor, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A one-pointer event at screen coordinates with identical down and event times. It goes
        // to the decor view, whose origin has to match the screen for centre() positions to land
        // on their views.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        editor.getWindow().getDecorView().dispatchTouchEvent(event);
        // The event is taken from the framework's pool, so it is recycled once dispatch has
        // returned.
        event.recycle();
    }

    /** Puts a finger on the view's centre, moves it by dx/dy and lifts it (0, 0 is a tap). */
    private static void drag(CreateDummy editor, View view, float dx, float dy) {
        float[] c = centre(view);
        touch(editor, MotionEvent.ACTION_DOWN, c[0], c[1]);
        // A tap sends no MOVE, so views that tell taps from drags by movement see a plain tap.
        if (dx != 0 || dy != 0) {
            touch(editor, MotionEvent.ACTION_MOVE, c[0] + dx, c[1] + dy);
        }
        touch(editor, MotionEvent.ACTION_UP, c[0] + dx, c[1] + dy);
        // Lets posted click and selection handlers run before the caller asserts.
        idle(100);
    }

    /** Two fingers on either side of the point, spreading from one distance to another. */
    private static void pinch(CreateDummy editor, float[] c, float from, float to) {
        View window = editor.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Multi-pointer events need their own pointer ids and tool types. Ids 0 and 1 stay the
        // same across the whole gesture.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[0].id = 0;
        fingers[1].id = 1;
        fingers[0].toolType = fingers[1].toolType = MotionEvent.TOOL_TYPE_FINGER;
        // The first finger goes down alone at the left point, as a real pinch would begin.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c[0] - from, c[1], 0));
        for (int k = 0; k <= 6; k++) {
            // Step 0 adds the second finger, steps 1 to 5 move both apart linearly and step 6
            // lifts the second finger at the final distance. For 200 to 340, step 2 gives r = 200
            // + 140 * 2 / 5 = 256.
            float r = k == 6 ? to : from + (to - from) * k / 5f;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = c[0] - r;
            at[1].x = c[0] + r;
            at[0].y = at[1].y = c[1];
            at[0].pressure = at[1].pressure = 1;
            // The pointer index 1 is shifted into the action bits, which marks the second finger
            // as the one going down or up.
            int action = k == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : k == 6 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // Event times run 20 ms apart, from 20 to 140 ms after the down, so detectors that use
            // time see a steady gesture.
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k + 20, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The last finger lifts at the left point of the final spread, which ends the gesture.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, c[0] - to, c[1], 0));
        idle(100);
    }

    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // getLocationOnScreen gives the top-left corner, and half the width and height are added
        // to reach the centre.
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** Runs the main looper for that long (layout passes, posted clicks, animations). */
    private static void idle(long millis) {
        // idleFor advances the looper's clock by the given time and runs each message that falls
        // due, so delayed callbacks and animations move forward as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
