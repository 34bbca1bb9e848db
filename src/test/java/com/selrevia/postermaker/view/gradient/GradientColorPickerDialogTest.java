/*
 * Robolectric tests for the gradient picker dialog. The first drives a whole edit through the
 * dialog's views: it adds a swatch, types a hex colour, clicks btnLaySweepGradient and picks an
 * angle from a list dialog, then checks the GradientModel that save hands to the listener. The
 * second checks how ColorUtils.parseColors reads short and special colour strings.
 */
package com.selrevia.postermaker.view.gradient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AlertDialog;

import com.selrevia.postermaker.R;

import colorpicker.ColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GradientColorPickerDialogTest {
    /**
     * Set only in onSelectedGradientPlatte, so it stays null if save never reaches the listener,
     * and the asserts then throw NullPointerException.
     */
    private GradientModel result;

    @Test
    public void savesPickedColoursTypeAndAngleFromTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GradientColorPickerDialog dialog = GradientColorPickerDialog.initGradientColorPickerDialog(activity, R.style.ColorPicker_Light);
        // The listener field is assigned directly and must be in place before btnSave is clicked,
        // or the result is never recorded.
        dialog.gradientColorPickListener = new GradientColorPickerDialog.GradientColorPickListener() {
            @Override
            public void onGradientNone() {
            }

            @Override
            public void onSelectedGradientPlatte(GradientDrawable gradientDrawable, GradientModel gradientModel, int isFree) {
                result = gradientModel;
            }
        };
        dialog.show();
        // Runs the tasks posted to the main looper during show, so the clicks below find the
        // dialog fully set up.
        shadowOf(Looper.getMainLooper()).idle();

        // The first preset (#FF5F6D, #FFC371) seeds two swatches; a third is added and set to green.
        dialog.findViewById(R.id.imgAddNewColor).performClick();
        dialog.etColorHexCode.setText("00FF00");
        // Sending IME_ACTION_DONE stands for the keyboard's done key; the test expects it to apply
        // the typed green to the newly added swatch.
        dialog.etColorHexCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        dialog.findViewById(R.id.btnLaySweepGradient).performClick();

        dialog.findViewById(R.id.layRotationDegree).performClick();
        // The angle list opens as a separate AlertDialog, so the latest dialog Robolectric has
        // seen is that list, not the picker.
        AlertDialog angles = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 of the list is expected to be 90°, as the assertion on txtLinearDegree
        // checks.
        angles.getListView().performItemClick(null, 2, 2);
        assertEquals("90°", dialog.txtLinearDegree.getText().toString());

        dialog.findViewById(R.id.btnSave).performClick();
        // Type 2 is expected after the btnLaySweepGradient click, and the colours come back in
        // swatch order: the two preset ones, then the added green.
        assertEquals(2, result.getGradientType());
        assertEquals(90, result.getAngle());
        assertArrayEquals(new int[]{Color.parseColor("#FF5F6D"), Color.parseColor("#FFC371"), Color.GREEN}, result.getColorArray());
    }

    /** Stored gradient colours: the zero value stays 0 and three hex digits stand for six. */
    @Test
    public void shortColoursAreReadAsWritten() {
        // "-1" gives Color.WHITE because -1 as a signed int is 0xFFFFFFFF. "#abc" and "abc" both
        // give the opaque 0xFFAABBCC, so the leading # is optional.
        assertArrayEquals(new int[]{0, 0xFFAABBCC, 0xFFAABBCC, Color.WHITE},
                ColorUtils.parseColors(new String[]{"0", "#abc", "abc", "-1"}));
    }
}
