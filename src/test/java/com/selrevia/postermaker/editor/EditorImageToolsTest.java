package com.selrevia.postermaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import colorpicker.ImageStickerView;

/** Issue 11: a sticker from the picker, a new background, the effect overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorImageToolsTest {

    @Test
    public void pickedStickerIsAddedSelectedInTheMiddle() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        editor.findViewById(R.id.add_sticker).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(StickerActivity.class.getName(), request.intent.getComponent().getClassName());
        File picked = EditorTestSupport.png(new File(editor.getFilesDir(), "picked.png"), 80, 80, Color.MAGENTA);
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("st_path", picked.getPath()).putExtra("st_color", "white"));

        ImageStickerView added = (ImageStickerView) CreateDummy.canvasLayout.getChildAt(2);
        assertTrue(added.getBorderVisbilty());
        assertEquals(picked.getPath(), added.getComponentInfo().getSTKR_PATH());
        assertEquals("white", added.getComponentInfo().getCOLORTYPE());
        assertEquals(CreateDummy.canvasLayout.getWidth() / 2f, added.getX() + added.getLayoutParams().width / 2f, 2f);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_StickerMain).getVisibility());
    }

    @Test
    public void newBackgroundReplacesTheOldAtThePosterRatio() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        editor.findViewById(R.id.select_backgnd).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        File square = EditorTestSupport.png(new File(editor.getFilesDir(), "square.png"), 600, 600, Color.GREEN);
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("profile", Uri.fromFile(square).toString()));
        EditorTestSupport.waitFor(() -> false);

        BitmapDrawable background = (BitmapDrawable) ((ImageView) editor.findViewById(R.id.background_img)).getDrawable();
        assertEquals(0.8f, background.getBitmap().getWidth() / (float) background.getBitmap().getHeight(), 0.01f);
        assertEquals(2, CreateDummy.canvasLayout.getChildCount());
    }

    @Test
    public void effectOverlayShowsWithItsOpacityAndClears() throws Exception {
        CreateDummy editor = EditorTestSupport.openTemplate();
        editor.findViewById(R.id.select_effect).performClick();
        EditorTestSupport.waitFor(() -> false);
        RecyclerView effects = editor.findViewById(R.id.efImageRv);
        effects.findViewHolderForAdapterPosition(1).itemView.performClick();
        ImageView overlay = editor.findViewById(R.id.trans_img);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        ((SeekBar) editor.findViewById(R.id.seekBarEffectOpacity)).setProgress(100);
        assertEquals(100, overlay.getImageAlpha());

        effects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardSelectMore).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
