/*
 * Robolectric tests for the solid colour picker dialog. Before each test, a dialog is opened on a
 * fresh activity with a listener that records the colour delivered on save and whether a close was
 * reported. Each test then drives one input: a palette row, the saturation/value box, the hue bar,
 * the opacity bar or the hex fields. It reads the outcome back through save(). Touches are sent as
 * synthetic MotionEvents, and queued main-looper work is run with idle() wherever the dialog posts
 * or delays its updates.
 */
package com.selrevia.postermaker.view.solidcolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.selrevia.postermaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SolidColorPickerDialogTest {
    private SolidColorPickerDialog dialog;
    /**
     * Boxed so it stays null until onSelectedColor runs; save() unboxes it, so a save that never
     * reaches the listener fails with NullPointerException.
     */
    private Integer picked;
    /**
     * Set by onColorClose; the palette test expects a save to report the close as well as the
     * colour.
     */
    private boolean closed;

    @Before
    public void openDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = SolidColorPickerDialog.initSolidColorPickerDialog(activity, R.style.ColorPicker_Light);
        dialog.setColorListener(new SolidColorPickerDialog.solidColorListener() {
            @Override
            public void onColorSelectedWithOpacity(int colorSelected6, String hexCodeSelected6, int opacitySelected) {
            }

            @Override
            public void onSelectedColor(int colorSelected, String hexCodeSelected) {
                picked = colorSelected;
            }

            @Override
            public void onColorClose() {
                closed = true;
            }
        });
        dialog.show();
        // Lets the dialog finish the work it posted while showing, such as filling the palette
        // list, before any test touches it.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds one MotionEvent with down time and event time both set to now and meta state 0. It
     * dispatches the event straight to the view, so x and y are view-local. The event is recycled
     * afterwards because obtain takes it from a shared pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Clicks btnSave and returns what the listener recorded; the test must already have made the
     * dialog pick a colour.
     */
    private int save() {
        dialog.findViewById(R.id.btnSave).performClick();
        return picked;
    }

    @Test
    public void paletteSwatchIsReturnedAndHighlighted() {
        // color.json's fourth entry is #607D8B.
        dialog.listAllGradientColors.findViewHolderForAdapterPosition(3).itemView.performClick();
        // selected holds the adapter position of the highlighted swatch, and -1 when none is
        // highlighted, as a later test expects.
        assertEquals(3, dialog.colorPickerAdapter.selected);
        assertEquals(Color.parseColor("#607D8B"), save());
        assertTrue(closed);
    }

    @Test
    public void initialColorFromPaletteStaysHighlighted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SolidColorPickerDialog second = SolidColorPickerDialog.initSolidColorPickerDialog(activity, R.style.ColorPicker_Light);
        // initialColor is set before show so that it takes effect as the dialog is built; #3F51B5
        // is expected at palette position 9.
        second.initialColor = Color.parseColor("#3F51B5");
        second.show();
        idle();
        assertEquals(9, second.colorPickerAdapter.selected);
    }

    @Test
    public void satValBoxGivesColourWithChosenOpacity() {
        dialog.listAllGradientColors.findViewHolderForAdapterPosition(3).itemView.performClick();
        // 128 of 255 is about half opacity; the saved colour's alpha must come back as exactly
        // 128.
        dialog.opacityBar.setProgress(128);
        ColorPickerSatValPicker box = dialog.pickerSatValPicker;
        // The hue is read before the touch, since the box is expected to change only saturation
        // and value.
        float hue = box.colorHsv[0];
        // Touching at half the width and a quarter of the height should give saturation 0.5 and
        // value 1 − 0.25 = 0.75, with value falling from top to bottom, as the assertions below
        // expect.
        touch(box, MotionEvent.ACTION_DOWN, box.getWidth() * 0.5f, box.getHeight() * 0.25f);
        touch(box, MotionEvent.ACTION_UP, box.getWidth() * 0.5f, box.getHeight() * 0.25f);
        // The palette swatch is deselected alone, not the whole list.
        assertEquals(-1, dialog.colorPickerAdapter.selected);
        // Deselecting the swatch is also expected to clear the list's background.
        assertNull(dialog.listAllGradientColors.getBackground());
        int color = save();
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        assertEquals(128, Color.alpha(color));
        // The tolerance of 1.5° allows for rounding through integer RGB channels.
        assertEquals(hue, hsv[0], 1.5f);
        assertEquals(0.5f, hsv[1], 0.02f);
        assertEquals(0.75f, hsv[2], 0.02f);
    }

    @Test
    public void hueBarDragGivesItsHue() {
        // The first palette colour is black; the box's top right corner gives full saturation.
        ColorPickerSatValPicker box = dialog.pickerSatValPicker;
        // The top-right corner gives saturation 1 and value 1. Starting from black (value 0),
        // colorToHSV would return hue 0 whatever the bar set.
        touch(box, MotionEvent.ACTION_DOWN, box.getWidth(), 0);
        View hueBar = dialog.hueBar;
        float y = hueBar.getHeight() / 2f;
        // The drag runs from 10% to 50% of the width, so the hue comes from the final point: 0.5 ×
        // 360 = 180°, checked within 12°.
        touch(hueBar, MotionEvent.ACTION_DOWN, hueBar.getWidth() * 0.1f, y);
        touch(hueBar, MotionEvent.ACTION_MOVE, hueBar.getWidth() * 0.5f, y);
        touch(hueBar, MotionEvent.ACTION_UP, hueBar.getWidth() * 0.5f, y);
        // Runs any update the drag posted before the colour is saved.
        idle();
        float[] hsv = new float[3];
        Color.colorToHSV(save(), hsv);
        assertEquals(180f, hsv[0], 12f);
    }

    @Test
    public void hexFieldsSetTheColourAndEmptyHexShowsTheError() {
        // Confirming an empty eight-digit field is expected to show the
        // obColorPickerEditTextHexStringErrorMessage toast.
        dialog.etColorHexCode.setText("");
        dialog.etColorHexCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(dialog.getContext().getString(R.string.obColorPickerEditTextHexStringErrorMessage), ShadowToast.getTextOfLatestToast());

        // The six-digit field is applied after the text rests for 500 ms.
        dialog.etColorHexCodeWithoutAlpha.setText("00FF00");
        // Advancing the clock 600 ms passes the 500 ms wait, so the delayed update fires and
        // parseIntColor holds opaque green.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Color.GREEN, dialog.parseIntColor);

        // With the alpha byte written first, 80FF0000 is expected back unchanged from save() as
        // 0x80FF0000: alpha 0x80 on pure red.
        dialog.etColorHexCode.setText("80FF0000");
        dialog.etColorHexCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(0x80FF0000, save());
    }
}
