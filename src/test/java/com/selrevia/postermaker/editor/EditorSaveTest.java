/*
 * Robolectric tests of the editor's Done flow. The flow covers the save options dialog (format
 * radio plus width seek bar), export to the share screen or the print manager, and the
 * subscription dialog past the free poster limit. It also covers storing the design in
 * PosterDatabase and reopening it, and closing on a corrupt record. The helpers chain in a fixed
 * order: openWithPermissions opens the template editor, export drives the dialog, and
 * sharedPicture waits for the share intent and decodes its file. Pixels are then judged by
 * isPosterBackground and whitePixels. Print tests read the static fields of
 * ShareImageActivityTest.PrintRecorder, so each resets them before exporting.
 */
package com.selrevia.postermaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.print.PrintAttributes;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.activity.Splash;
import com.selrevia.postermaker.stickerlibrary.StickerView;
import com.selrevia.postermaker.utils.PreferenceClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import app.calnodex.DesignRecord;
import app.calnodex.PosterDatabase;
import db.ApiConstants;
import db.BitmapPrintAdapter;
import stubs.server.StubServer;

/** Done saves the design into my designs, exports the picture (PNG, JPG) to the share screen or prints it, and the design reopens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorSaveTest {

    /**
     * Rule from the shared screen test support, applied around every test here.
     */
    @Rule
    public final TestRule fileProviderRoots = ScreensTestSupport.fileProviderRoots();

    /** The editor on the template, with the media permissions granted. */
    private static CreateDummy openWithPermissions() throws Exception {
        // On a device DCIM lies under the external storage root that the FileProvider shares.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // Storage and camera permissions are granted before the editor opens, so no permission
        // request interrupts the export.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return EditorTestSupport.openTemplate();
    }

    /** Done, then the save options with this format and width. */
    private static void export(CreateDummy editor, int format, int width) {
        // The dialog values must be set before the download button, since the click reads the
        // width and format at that moment.
        editor.findViewById(R.id.btn_done).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) options.findViewById(R.id.seek_save)).setProgress(width);
        ((RadioGroup) options.findViewById(R.id.radio_group)).check(format);
        options.findViewById(R.id.btn_download).performClick();
    }

    /** The picture the export hands to the share screen. */
    private static Bitmap sharedPicture(CreateDummy editor) throws Exception {
        // Waits until the export starts an activity, then reads the saved file's path from its
        // "uri" extra; the .jpg name check means callers use it only after JPG exports.
        EditorTestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        String path = shadowOf(editor).getNextStartedActivity().getStringExtra("uri");
        assertTrue(new File(path).getName().matches("Photo_\\d+\\.jpg"));
        return BitmapFactory.decodeFile(path);
    }

    /** Near the template's background colour, which fills the poster's corners. */
    private static boolean isPosterBackground(int pixel) {
        // Manhattan distance from rgb(30, 90, 160), the template background, below 20; for example
        // (35, 88, 165) gives 5 + 2 + 5 = 12 and counts as background.
        return Math.abs(Color.red(pixel) - 30) + Math.abs(Color.green(pixel) - 90) + Math.abs(Color.blue(pixel) - 160) < 20;
    }

    /** Pixels of the picture that are near white (the watermark's letters; the poster has none). */
    private static int whitePixels(Bitmap picture) {
        // Counts pixels with every channel above 200; the template's blue background, yellow
        // sticker and red text all have a channel at or below 200, so any such pixel comes from
        // the watermark.
        int count = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                int pixel = picture.getPixel(x, y);
                count += Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200 ? 1 : 0;
            }
        }
        return count;
    }

    /** Native graphics: the pictures are checked by their pixels. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void jpgTakesTheChosenWidthAndTheWatermarkUnlessPaid() throws Exception {
        CreateDummy editor = openWithPermissions();
        // Wider than the 720 px screen: the whole poster is scaled to it, not cut at the screen's width.
        export(editor, R.id.radio_jpg, 1000);
        // 1000 px wide gives 1250 px high at 4:5, and the pixel at (995, 5) still being background
        // shows the right edge is the poster's, beyond the 720 px the 360dp xhdpi screen has.
        Bitmap unpaid = sharedPicture(editor);
        assertEquals(1000, unpaid.getWidth());
        assertEquals(1250, unpaid.getHeight());
        assertTrue(isPosterBackground(unpaid.getPixel(995, 5)));
        assertTrue(whitePixels(unpaid) > 100);

        // With isAdsDisabled set the same export has no near-white pixels, so the watermark is
        // left out.
        new PreferenceClass(editor).getPrefernce().edit().putBoolean("isAdsDisabled", true).apply();
        export(editor, R.id.radio_jpg, 200);
        assertEquals(0, whitePixels(sharedPicture(editor)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShareImageActivityTest.PrintRecorder.class)
    public void pdfGoesToThePrintManager() throws Exception {
        // The recorder's fields are static and outlive earlier tests, so they are cleared before
        // waiting for a new print job.
        ShareImageActivityTest.PrintRecorder.adapter = null;
        CreateDummy editor = openWithPermissions();
        // Width 0 is passed for PDF, yet the printed page is 960x1200, still 4:5 with background
        // in its top-right corner.
        export(editor, R.id.radio_pdf, 0);
        EditorTestSupport.waitFor(() -> ShareImageActivityTest.PrintRecorder.adapter != null);
        assertEquals("Poster File", ShareImageActivityTest.PrintRecorder.jobName);
        assertTrue(ShareImageActivityTest.PrintRecorder.adapter instanceof BitmapPrintAdapter);
        // The adapter keeps its page in a private field named "bitmap", read here by reflection.
        Field printed = BitmapPrintAdapter.class.getDeclaredField("bitmap");
        printed.setAccessible(true);
        Bitmap page = (Bitmap) printed.get(ShareImageActivityTest.PrintRecorder.adapter);
        assertEquals(960, page.getWidth());
        assertEquals(1200, page.getHeight());
        assertTrue(isPosterBackground(page.getPixel(955, 5)));
        assertEquals(PrintAttributes.MediaSize.UNKNOWN_PORTRAIT, ShareImageActivityTest.PrintRecorder.attributes.getMediaSize());
        assertEquals(PrintAttributes.COLOR_MODE_COLOR, ShareImageActivityTest.PrintRecorder.attributes.getColorMode());
    }

    @Test
    @Config(shadows = ShareImageActivityTest.PrintRecorder.class)
    public void printingAfterAnExportOpensNoShareScreen() throws Exception {
        // A PNG export first opens the share screen; that start is consumed and onResume simulates
        // coming back, so a leftover start cannot be mistaken for one from the print export.
        CreateDummy editor = openWithPermissions();
        export(editor, R.id.radio_png, 200);
        EditorTestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        shadowOf(editor).getNextStartedActivity();
        editor.onResume();
        ShareImageActivityTest.PrintRecorder.adapter = null;
        export(editor, R.id.radio_pdf, 0);
        EditorTestSupport.waitFor(() -> ShareImageActivityTest.PrintRecorder.adapter != null);
        assertNotNull(ShareImageActivityTest.PrintRecorder.adapter);
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /** Unpaid: the server's free limit, which Splash stores, against the posters that My Posters counted. */
    @Test
    public void pastTheFreeLimitDoneOpensThePlansAndSavesNothing() throws Exception {
        // Splash fetches the free limit from the stub server and stores it; waiting for its next
        // screen ensures the value is saved before the editor reads it.
        StubServer.ensureStarted();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        EditorTestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        shadowOf(splash).getNextStartedActivity();
        // Four poster files are written, and My Posters counts them into the stored poster count
        // that the editor compares with the limit.
        File dir = ScreensTestSupport.posterDir();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        for (int i = 1; i <= 4; i++) {
            EditorTestSupport.png(new File(dir, "Photo_" + i + ".png"), 40, 50, Color.RED);
        }
        assertEquals(4, countedPosters());
        CreateDummy editor = openWithPermissions();
        export(editor, R.id.radio_png, 200);
        shadowOf(getMainLooper()).idle();
        // At four posters Done shows the subscription dialog, writes no file and starts no screen.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubsPurchase));
        assertEquals(4, dir.list().length);
        assertNull(shadowOf(editor).peekNextStartedActivity());

        // Deleting two brings the count to 2, under the limit, so the next export saves a third
        // file and opens the share screen.
        new File(dir, "Photo_3.png").delete();
        new File(dir, "Photo_4.png").delete();
        assertEquals(2, countedPosters());
        editor = openWithPermissions();
        export(editor, R.id.radio_png, 200);
        // A final copy of editor, because the lambda cannot capture the variable that was
        // reassigned above.
        CreateDummy saving = editor;
        EditorTestSupport.waitFor(() -> shadowOf(saving).peekNextStartedActivity() != null);
        assertEquals(ShareImageActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, dir.list().length);
    }

    @Test
    public void aDesignWithCorruptDataClosesWithAMessage() throws Exception {
        // A USER record whose seek value cannot be parsed; reopening it by its id with Temp_Type
        // MY_TEMP must finish the editor with the corrupt-data toast.
        DesignRecord corrupt = new DesignRecord();
        corrupt.setRatio("4:5");
        corrupt.setType("USER");
        corrupt.setSeekValue("not a number");
        int id = (int) PosterDatabase.getInstance(RuntimeEnvironment.getApplication()).insertTemplate(corrupt);
        Intent reopen = new Intent(RuntimeEnvironment.getApplication(), CreateDummy.class).putExtra("position", id).putExtra("Temp_Type", "MY_TEMP");
        CreateDummy editor = Robolectric.buildActivity(CreateDummy.class, reopen).setup().get();
        EditorTestSupport.waitFor(editor::isFinishing);
        assertTrue(editor.isFinishing());
        assertEquals("File data may be corrupt, Please create a new poster.", ShadowToast.getTextOfLatestToast());
    }

    /** My Posters lists the poster folder and keeps the count. */
    private static int countedPosters() throws Exception {
        // Opening WorkPosterActivity and waiting for its grid adapter makes it store the count,
        // which is then read back, defaulting to 0 if none was written.
        WorkPosterActivity posters = Robolectric.buildActivity(WorkPosterActivity.class).setup().get();
        GridView grid = posters.findViewById(R.id.gridView);
        EditorTestSupport.waitFor(() -> grid.getAdapter() != null);
        return new PreferenceClass(posters).getInt(ApiConstants.KEY_POSTER_COUNT, 0);
    }

    @Test
    public void doneSavesTheDesignAndSharesThePicture() throws Exception {
        CreateDummy editor = openWithPermissions();
        // Leaving the dialog untouched exports with its defaults, which the file name check below
        // shows is PNG.
        editor.findViewById(R.id.btn_done).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.findViewById(R.id.btn_download).performClick();
        EditorTestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        File picture = new File(share.getStringExtra("uri"));
        assertTrue(picture.getName().matches("Photo_\\d+\\.png"));
        assertTrue(picture.length() > 0);
        assertNotNull(ShareImageActivity.sharedBitmap);
        // Back from the share screen the export layers are cleared, so the next export draws each layer once.
        editor.onResume();
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.rl_st_save)).getChildCount());

        // The saved design is the first USER template: ratio 4:5, one text row and one STICKER
        // component, matching the template's two layers.
        PosterDatabase database = PosterDatabase.getInstance(editor);
        DesignRecord saved = database.getTemplatesByType("USER").get(0);
        assertEquals("4:5", saved.getRatio());
        assertEquals(1, database.getTextInfos(saved.getTemplateId()).size());
        assertEquals(1, database.getComponents(saved.getTemplateId(), "STICKER").size());
        database.close();

        // Reopened from my designs: the same background ratio and layers at the same places.
        float stickerX = CreateDummy.canvasLayout.getChildAt(0).getX();
        Intent reopen = new Intent(editor, CreateDummy.class).putExtra("position", saved.getTemplateId()).putExtra("Temp_Type", "MY_TEMP");
        Robolectric.buildActivity(CreateDummy.class, reopen).setup();
        EditorTestSupport.waitFor(() -> CreateDummy.canvasLayout.getChildCount() == 2);
        assertEquals(stickerX, CreateDummy.canvasLayout.getChildAt(0).getX(), 1f);
        // The text layer comes back at index 1 with its original words.
        assertEquals("Summer sale", ((StickerView) CreateDummy.canvasLayout.getChildAt(1)).getTextInfo().getTEXT());
    }
}
