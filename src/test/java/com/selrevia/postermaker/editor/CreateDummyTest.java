/*
 * Opens a server template in the editor through the test support helper and checks the canvas
 * layout: the background bitmap matches the canvas size at 4:5, and the sticker and the text sit
 * at their percentage positions. The canvas children are read from a static layout, where child 0
 * is the image sticker and child 1 is the text.
 */
package com.selrevia.postermaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.stickerlibrary.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import colorpicker.ImageStickerView;

/** Opening a server template: the editor as PosterCatActivity starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreateDummyTest {

    @Test
    public void templateOpensWithItsBackgroundTextsAndStickersInPlace() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        View canvas = editor.findViewById(R.id.main_rel);
        BitmapDrawable background = (BitmapDrawable) ((ImageView) editor.findViewById(R.id.background_img)).getDrawable();
        assertNotNull(background);
        // The 4:5 background fills the canvas, which takes its size.
        assertEquals(canvas.getWidth(), background.getBitmap().getWidth());
        assertEquals(canvas.getHeight(), background.getBitmap().getHeight());
        // 4:5 is 0.8, allowing 0.01 for whole-pixel rounding of the canvas size.
        assertEquals(0.8f, canvas.getWidth() / (float) canvas.getHeight(), 0.01f);

        ImageStickerView sticker = (ImageStickerView) CreateDummy.canvasLayout.getChildAt(0);
        StickerView text = (StickerView) CreateDummy.canvasLayout.getChildAt(1);
        // Positions are percentages of the canvas: the sticker starts at 10% of the width and 20%
        // of the height, with a 1 px tolerance for rounding.
        assertEquals(canvas.getWidth() * 0.10f, sticker.getX(), 1f);
        assertEquals(canvas.getHeight() * 0.20f, sticker.getY(), 1f);
        // Server sizes are the far edge in percent: the sticker spans 10% to 40% of the width.
        assertEquals(canvas.getWidth() * 0.30f, sticker.getLayoutParams().width, 1f);
        assertEquals(canvas.getWidth() * 0.05f, text.getX(), 1f);
        assertEquals(canvas.getHeight() * 0.50f, text.getY(), 1f);
        assertEquals("Summer sale", text.getTextInfo().getTEXT());
        // Opening the template selects nothing, so the text panel stays hidden.
        assertTrue(editor.findViewById(R.id.lay_TextMain).getVisibility() != View.VISIBLE);
    }
}
