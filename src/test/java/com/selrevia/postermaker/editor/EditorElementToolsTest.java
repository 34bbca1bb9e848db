package com.selrevia.postermaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.selrevia.postermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10: undo/redo and leaving the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorElementToolsTest {

    @Test
    public void undoAndRedoStepThroughTheSnapshots() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        View sticker = CreateDummy.canvasLayout.getChildAt(0);
        float x = sticker.getX();
        sticker.setX(x + 50);
        editor.onTouchMoveUpClick(sticker);
        EditorTestSupport.waitFor(() -> false);

        editor.findViewById(R.id.btn_undo).performClick();
        EditorTestSupport.waitFor(() -> CreateDummy.canvasLayout.getChildCount() == 2
                && Math.abs(CreateDummy.canvasLayout.getChildAt(0).getX() - x) < 1);
        assertEquals(x, CreateDummy.canvasLayout.getChildAt(0).getX(), 1f);

        editor.findViewById(R.id.btn_redo).performClick();
        EditorTestSupport.waitFor(() -> Math.abs(CreateDummy.canvasLayout.getChildAt(0).getX() - x - 50) < 1);
        assertEquals(x + 50, CreateDummy.canvasLayout.getChildAt(0).getX(), 1f);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_undo).getVisibility());
    }

    @Test
    public void backClosesAPanelFirstThenAsksBeforeLeaving() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        editor.findViewById(R.id.select_effect).performClick();
        editor.findViewById(R.id.btn_bckprass).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.lay_effects).getVisibility());

        editor.findViewById(R.id.btn_bckprass).performClick();
        Dialog leave = ShadowDialog.getLatestDialog();
        leave.findViewById(R.id.btn_yes).performClick();
        assertTrue(editor.isFinishing());
    }
}
