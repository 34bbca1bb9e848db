/*
 * Tests the share screen on a 40×50 red PNG saved into DCIM/Poster Design before each test. It
 * covers sharing to one app and through the chooser with a FileProvider URI, the watermark-removal
 * offers, hiding that button for gallery images, and printing. A shadow of PrintManager records
 * the last print job in static fields. A rule forgets the FileProvider's cached roots after each
 * test, so each test's storage layout is read fresh. Each screen is opened through open, which
 * waits until the image has been decoded.
 */
package com.selrevia.postermaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.widget.ImageView;

import com.selrevia.postermaker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import db.BitmapPrintAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareImageActivityTest.PrintRecorder.class)
public class ShareImageActivityTest {
    @Rule
    public final TestRule fileProviderRoots = ScreensTestSupport.fileProviderRoots();

    /** The print manager as the system's: it takes the job (Robolectric's has no print service). */
    @Implements(PrintManager.class)
    public static class PrintRecorder {
        /**
         * Static so the test can read what the screen printed; each print call overwrites them.
         */
        static String jobName;
        static PrintDocumentAdapter adapter;
        static PrintAttributes attributes;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes printAttributes) {
            jobName = name;
            adapter = documentAdapter;
            attributes = printAttributes;
            // No PrintJob is returned; the screen's call only has to reach this point.
            return null;
        }
    }

    private File poster;

    @Before
    public void savePoster() throws Exception {
        // posterDir nests DCIM inside external storage, so the provider's external root covers the
        // saved file.
        poster = EditorTestSupport.png(new File(ScreensTestSupport.posterDir(), "Photo_1.png"), 40, 50, Color.RED);
    }

    private ShareImageActivity open(String way) throws Exception {
        // "way" tells the screen where it was opened from; "Editor" shows the watermark button and
        // "Gallery" hides it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImageActivity.class)
                .putExtra("uri", poster.getAbsolutePath()).putExtra("way", way);
        ShareImageActivity activity = Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();
        // The poster counts as loaded once the ImageView holds a decoded BitmapDrawable.
        EditorTestSupport.waitFor(() -> ((ImageView) activity.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        return activity;
    }

    /**
     * Registers a launcher activity for the package, so the package manager reports that app as
     * installed.
     */
    private static void install(String packageName) {
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void showsThePosterAndSharesItThroughTheFileProvider() throws Exception {
        ShareImageActivity activity = open("Editor");
        install("com.whatsapp");

        activity.findViewById(R.id.btnShareWhatsapp).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is built from the provider authority, the "external" root and the path under it,
        // with the space in the folder name encoded as %20.
        assertEquals("content://com.selrevia.postermaker.provider/external/DCIM/Poster%20Design/Photo_1.png", stream.toString());

        activity.findViewById(R.id.btnShareMore).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a share intent carrying the same stream as the direct share.
        assertEquals(stream, target.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void watermarkRemovalOffersPlansAndRewardedAdButStaysUnpaid() throws Exception {
        ShareImageActivity activity = open("Editor");
        View removeWatermark = activity.findViewById(R.id.btn_remowatermark);
        assertEquals(View.VISIBLE, removeWatermark.getVisibility());

        removeWatermark.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog plans = ShadowDialog.getLatestDialog();
        assertNotNull(plans.findViewById(R.id.btnClose));
        // Closing the plans dialog brings up the rewarded-ad offer as an AlertDialog.
        plans.findViewById(R.id.btnClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        androidx.appcompat.app.AlertDialog offer = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog noAd = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // With no ad to show, accepting the offer opens another dialog, and the watermark button
        // stays visible because nothing was unlocked.
        assertTrue(noAd.isShowing());
        assertEquals(View.VISIBLE, removeWatermark.getVisibility());
    }

    @Test
    public void fromTheGalleryTheWatermarkRemovalIsHidden() throws Exception {
        assertEquals(View.GONE, open("Gallery").findViewById(R.id.btn_remowatermark).getVisibility());
    }

    @Test
    public void printsThePosterWithTheBitmapPrintAdapter() throws Exception {
        open("Gallery").findViewById(R.id.btnPrint).performClick();
        // The job goes through BitmapPrintAdapter under the name "Print Document", in colour, with
        // an unknown portrait media size.
        assertEquals("Print Document", PrintRecorder.jobName);
        assertTrue(PrintRecorder.adapter instanceof BitmapPrintAdapter);
        assertEquals(PrintAttributes.MediaSize.UNKNOWN_PORTRAIT, PrintRecorder.attributes.getMediaSize());
        assertEquals(PrintAttributes.COLOR_MODE_COLOR, PrintRecorder.attributes.getColorMode());
    }
}
