package com.selrevia.postermaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.stickerlibrary.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: add, style and nudge a text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTextToolsTest {

    @Test
    public void addTextRefusesEmptyAndAddsASelectedTextInTheMiddle() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        editor.findViewById(R.id.add_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        assertEquals("Please enter text here.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, CreateDummy.canvasLayout.getChildCount());

        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText("Open\nday");
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        EditorTestSupport.waitFor(() -> false);
        StickerView added = (StickerView) CreateDummy.canvasLayout.getChildAt(2);
        assertEquals("Open day", added.getTextInfo().getTEXT());
        assertTrue(added.getBorderVisibility());
        assertEquals(CreateDummy.canvasLayout.getWidth() / 2f, added.getX() + added.getLayoutParams().width / 2f, 2f);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_TextMain).getVisibility());
    }

    @Test
    public void styleAndNudgeChangeOnlyTheSelectedText() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        StickerView text = (StickerView) CreateDummy.canvasLayout.getChildAt(1);
        text.setBorderVisibility(true);
        editor.findViewById(R.id.btnAlignRight).performClick();
        editor.findViewById(R.id.txtTextColor).performClick();
        CreateDummy.setColorMode(editor, 1);
        editor.onSelectedColor(Color.GREEN, "#00FF00");
        assertEquals(2, text.getTextInfo().getTextAlign());
        assertEquals(Color.GREEN, text.getTextColor());

        float x = text.getX();
        View right = editor.findViewById(R.id.btnRight);
        shadowOf(right).getOnTouchListener().onTouch(right, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(right).getOnTouchListener().onTouch(right, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(x + 2f, text.getX(), 0.01f);
        // The unselected sticker does not move with it.
        assertEquals(CreateDummy.canvasLayout.getWidth() * 0.10f, CreateDummy.canvasLayout.getChildAt(0).getX(), 1f);
    }
}
