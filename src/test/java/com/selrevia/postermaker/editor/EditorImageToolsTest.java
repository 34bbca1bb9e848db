/*
 * Robolectric tests that drive the editor's image tools: adding stickers from the sticker picker,
 * restyling and copying a selected image, cropping a gallery or camera photo into a new image,
 * replacing the background, and applying the effect overlay. Each test opens a fresh editor on the
 * same two-layer template from EditorTestSupport.openTemplate, so the template sticker is always
 * child 0 and its text child 1 of the static CreateDummy.canvasLayout. Screens the editor starts
 * for a result are never launched for real. The tests read the started intent from the activity
 * shadow and hand a result back with receiveResult. They then check the new layers through their
 * component info. Native graphics mode is switched on only where real pixels or bitmap copies are
 * compared.
 */
package com.selrevia.postermaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.view.solidcolor.SolidColorPickerDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import colorpicker.ColorPickerView;
import colorpicker.ImageStickerView;
import stubs.server.StubServer;

/** a sticker from the picker, styling an image, a photo through the crop screen, a new background, the effect overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorImageToolsTest {
    /**
     * Rule from the shared screen test support, applied around every test in the class; the camera
     * path below expects its capture URI to come from the app's provider authority.
     */
    @Rule
    public final TestRule fileProviderRoots = ScreensTestSupport.fileProviderRoots();

    /** Native graphics: only a real decode tells a downloaded sticker from a missing one. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedStickersAreAddedSelectedInTheMiddleWithTheirPictures() throws Exception {
        // The sticker picker loads its categories and stickers from the stub server, and the
        // pixels are later compared against the server's own files.
        StubServer.ensureStarted();
        CreateDummy editor = EditorTestSupport.openTemplate();
        // Picks list positions 0 and 2, which the check below maps to the served files s01 and s03
        // (position p is file s0(p+1)).
        for (int sticker : new int[] {0, 2}) {
            editor.findViewById(R.id.add_sticker).performClick();
            // Clicking the add button only records the request; the picker is then built by hand
            // from that same intent.
            ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(StickerActivity.class.getName(), request.intent.getComponent().getClassName());
            StickerActivity picker = Robolectric.buildActivity(StickerActivity.class, request.intent).setup().get();
            RecyclerView categories = picker.findViewById(R.id.overlay_artwork);
            // The category list fills asynchronously, so the holder at position 0 may not exist
            // until the looper has run.
            EditorTestSupport.waitFor(() -> categories.findViewHolderForAdapterPosition(0) != null);
            categories.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Idling lets the category click show the fragment tagged "sticker_list" before it is
            // looked up.
            shadowOf(getMainLooper()).idle();
            RecyclerView stickers = (RecyclerView) picker.getSupportFragmentManager().findFragmentByTag("sticker_list").getView();
            EditorTestSupport.waitFor(() -> stickers.findViewHolderForAdapterPosition(sticker) != null);
            stickers.findViewHolderForAdapterPosition(sticker).itemView.performClick();
            // A pick finishes the picker, and waiting for that guarantees its result code and
            // intent are already set before they are forwarded.
            EditorTestSupport.waitFor(picker::isFinishing);
            // Feeds the picker's result back as the system would, which adds the sticker to the
            // canvas.
            shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }

        // The template fills children 0 and 1, so the two picks land at 2 and 3; for i = 1 that is
        // child 3 against s03.png, compared by the pixel at (64, 64).
        for (int i = 0; i < 2; i++) {
            Bitmap served = BitmapFactory.decodeFile("stubs/server/files/sticker/s0" + (1 + 2 * i) + ".png");
            Bitmap shown = ((ImageStickerView) CreateDummy.canvasLayout.getChildAt(2 + i)).getComponentInfo().getBITMAP();
            assertEquals(served.getPixel(64, 64), shown.getPixel(64, 64));
        }
        // Child 3 is the last sticker added, the one expected to be selected.
        ImageStickerView added = (ImageStickerView) CreateDummy.canvasLayout.getChildAt(3);
        assertTrue(added.getBorderVisbilty());
        assertEquals("0", added.getComponentInfo().getCOLORTYPE());
        // Centred horizontally within 2 px: its left edge plus half its layout width equals half
        // the canvas width.
        assertEquals(CreateDummy.canvasLayout.getWidth() / 2f, added.getX() + added.getLayoutParams().width / 2f, 2f);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_StickerMain).getVisibility());
    }

    /** Native graphics: the picker samples a copy of the canvas, which the legacy Bitmap shadow does not make. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectedImageTakesTintHueOpacityAndIsCopiedAndNudged() throws Exception {
        // Child 0 is the template's sticker, which the touch at (5, 5) selects before the colour
        // tools are opened.
        CreateDummy editor = EditorTestSupport.openTemplate();
        ImageStickerView image = (ImageStickerView) CreateDummy.canvasLayout.getChildAt(0);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        editor.findViewById(R.id.stColor).performClick();
        // Idling lets the colour panel's swatch list lay out so its holders exist.
        shadowOf(getMainLooper()).idle();
        RecyclerView swatches = editor.findViewById(R.id.stColorRv);
        // Swatch position 1 writes the editor's colorList entry 1 into the image's STC_COLOR.
        swatches.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(editor.colorList.get(1).intValue(), image.getComponentInfo().getSTC_COLOR());

        // The picker takes its colour from the canvas where it is released.
        swatches.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnPickColor).performClick();
        ViewGroup canvas = editor.findViewById(R.id.main_rel);
        // The colour picker view is added as the last child of main_rel, above the canvas.
        ColorPickerView picker = (ColorPickerView) canvas.getChildAt(canvas.getChildCount() - 1);
        shadowOf(getMainLooper()).idle();
        // A down and an up 500 ms later at (1, 1) release the picker there; the sampled colour
        // must be non-zero and applied to the image.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(picker.selectedColor != 0);
        assertEquals(picker.selectedColor, image.getComponentInfo().getSTC_COLOR());

        // The more-colours button opens SolidColorPickerDialog, and saving applies the dialog's
        // parseIntColor.
        swatches.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnMoreColor).performClick();
        SolidColorPickerDialog dialog = (SolidColorPickerDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals(dialog.parseIntColor, image.getComponentInfo().getSTC_COLOR());

        ((SeekBar) editor.findViewById(R.id.seekBarColorHue)).setProgress(90);
        ((SeekBar) editor.findViewById(R.id.seekBarStickerOpacity)).setProgress(100);
        // Seek bar progress is stored unchanged: 90 as the hue, 100 as the opacity.
        assertEquals(90, image.getComponentInfo().getSTC_HUE());
        assertEquals(100, image.getComponentInfo().getSTC_OPACITY());

        // The copy is inserted at child index 2 and takes the selection border from the original,
        // keeping its opacity of 100.
        editor.findViewById(R.id.stBtnCopy).performClick();
        ImageStickerView copy = (ImageStickerView) CreateDummy.canvasLayout.getChildAt(2);
        assertTrue(copy.getBorderVisbilty() && !image.getBorderVisbilty());
        assertEquals(100, copy.getComponentInfo().getSTC_OPACITY());
        // One press of the right nudge button moves only the selected copy by 2 px; the original
        // stays where it was.
        float x = copy.getX();
        View right = editor.findViewById(R.id.stBtnRight);
        right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        right.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(x + 2, copy.getX(), 0.01f);
        assertEquals(x, image.getX(), 0.01f);
    }

    @Test
    public void photoFromTheGalleryOrTheCameraIsCroppedIntoANewImage() throws Exception {
        // Granting storage and camera permissions up front lets the artwork dialog's buttons start
        // the gallery and camera at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        CreateDummy editor = EditorTestSupport.openTemplate();
        editor.findViewById(R.id.select_artwork).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_gallery).performClick();
        // Idling lets the gallery click start its request before it is read.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        // 807 is the request code the editor uses for the gallery pick.
        assertEquals(807, gallery.requestCode);
        // A 90x60 cyan PNG in the files directory is returned as the picked photo.
        Uri picked = Uri.fromFile(EditorTestSupport.png(new File(editor.getFilesDir(), "photo.png"), 90, 60, Color.CYAN));
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The first photo becomes child 2, after the template's two layers.
        cropInto(editor, picked, 2);

        editor.findViewById(R.id.select_artwork).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture intent carries the output URI the editor chose, and it must come from the
        // app's provider authority.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.selrevia.postermaker.provider", output.getAuthority());
        // The camera returns no data, so the crop screen must open on the editor's own output URI,
        // which cropInto checks.
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
        cropInto(editor, output, 3);
    }

    /** The crop screen opens on the picture; its result becomes a new image element, selected. */
    private static void cropInto(CreateDummy editor, Uri picture, int index) throws Exception {
        // Each photo goes through CropActivity with request code 4, carrying the photo as its
        // data.
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(4, crop.requestCode);
        assertEquals(picture, crop.intent.getData());
        // A 60x40 yellow PNG in the cache directory is returned as the crop result; index both
        // names the file and is the child slot expected for the new image.
        File cropped = EditorTestSupport.png(new File(editor.getCacheDir(), "cropped" + index + ".png"), 60, 40, Color.YELLOW);
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
        ImageStickerView added = (ImageStickerView) CreateDummy.canvasLayout.getChildAt(index);
        assertEquals(cropped.getPath(), added.getComponentInfo().getSTKR_PATH());
        assertTrue(added.getBorderVisbilty());
    }

    @Test
    public void newBackgroundReplacesTheOldAtThePosterRatio() throws Exception {
        // The background picker is requested with code 1001, and its result carries the new
        // picture as a URI string in the "profile" extra rather than as data.
        CreateDummy editor = EditorTestSupport.openTemplate();
        editor.findViewById(R.id.select_backgnd).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        File square = EditorTestSupport.png(new File(editor.getFilesDir(), "square.png"), 600, 600, Color.GREEN);
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("profile", Uri.fromFile(square).toString()));
        // A condition that never holds makes waitFor run its full 200 rounds, giving the
        // background load time to finish.
        EditorTestSupport.waitFor(() -> false);

        BitmapDrawable background = (BitmapDrawable) ((ImageView) editor.findViewById(R.id.background_img)).getDrawable();
        // The 600x600 square ends up at width/height 0.8, which is the 4:5 poster ratio, within
        // 0.01.
        assertEquals(0.8f, background.getBitmap().getWidth() / (float) background.getBitmap().getHeight(), 0.01f);
        // Replacing the background adds no layer, so the canvas still holds only the template's
        // two children.
        assertEquals(2, CreateDummy.canvasLayout.getChildCount());
    }

    @Test
    public void effectOverlayShowsWithItsOpacityAndClears() throws Exception {
        // The effect list loads asynchronously, hence the full wait before its holders are used.
        CreateDummy editor = EditorTestSupport.openTemplate();
        editor.findViewById(R.id.select_effect).performClick();
        EditorTestSupport.waitFor(() -> false);
        RecyclerView effects = editor.findViewById(R.id.efImageRv);
        effects.findViewHolderForAdapterPosition(1).itemView.performClick();
        ImageView overlay = editor.findViewById(R.id.trans_img);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // At first as opaque as the opacity bar shows.
        assertEquals(255, overlay.getImageAlpha());

        ((SeekBar) editor.findViewById(R.id.seekBarEffectOpacity)).setProgress(100);
        // Opacity progress is used directly as the overlay's image alpha: 100 gives alpha 100.
        assertEquals(100, overlay.getImageAlpha());

        // The button in the first effect's card clears the overlay by hiding it.
        effects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardSelectMore).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
