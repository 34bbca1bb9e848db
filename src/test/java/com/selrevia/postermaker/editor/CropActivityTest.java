/*
 * Tests the crop screen opened on a 600x400 green photo: a chosen ratio fixes the returned image's
 * proportions, each shape cuts the image to its own mask, and a premium shape leads to the plans
 * instead of a result. open() waits until the crop view holds its bitmap, shape() brings a shape
 * cell into view, and done() presses done, waits for the screen to finish and decodes the PNG it
 * returned from the cache directory. Native graphics mode makes real pixel alpha available for the
 * mask checks.
 */
package com.selrevia.postermaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /** Opens the crop screen on a 600x400 photo, as the editor does, once the photo is shown. */
    private static CropActivity open() throws Exception {
        File photo = EditorTestSupport.png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 600, 400, Color.GREEN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).setData(Uri.fromFile(photo));
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // The crop view's private bitmap field is read by reflection, because it is only filled
        // after setup returns. Pressing done earlier would crop nothing.
        Field shown = CropImageView.class.getDeclaredField("bitmap");
        shown.setAccessible(true);
        CropImageView image = activity.findViewById(R.id.cropimage);
        EditorTestSupport.waitFor(() -> {
            try {
                return shown.get(image) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return activity;
    }

    private static View shape(CropActivity activity, int position) {
        RecyclerView shapes = activity.findViewById(R.id.recyclerView);
        // Cells off screen have no view holder, so the list is scrolled and laid out first;
        // otherwise findViewHolderForAdapterPosition returns null.
        shapes.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return shapes.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Done, then the image the screen returns. */
    private static Bitmap done(CropActivity activity) throws Exception {
        activity.findViewById(R.id.done).performClick();
        // The save finishes asynchronously, so the wait ends when the activity calls finish.
        EditorTestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri cropped = shadowOf(activity).getResultIntent().getData();
        // The result must be a file written into the app's cache directory.
        assertEquals(activity.getCacheDir(), new File(cropped.getPath()).getParentFile());
        byte[] png = Files.readAllBytes(new File(cropped.getPath()).toPath());
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** Where the shape drawable is clearly in or out, the cropped image is opaque or transparent alike. */
    private static void assertCutTo(int shapeRes, Bitmap cropped) {
        // The shape drawable is scaled to the cropped size with filtering, which softens its edges
        // into partial alpha.
        Bitmap shape = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), shapeRes),
                cropped.getWidth(), cropped.getHeight(), true);
        // Samples a grid every 20 px starting at 5,5. Only points where the mask is fully
        // transparent (0) or fully opaque (255) are compared, so softened edge pixels are skipped.
        for (int x = 5; x < cropped.getWidth(); x += 20) {
            for (int y = 5; y < cropped.getHeight(); y += 20) {
                int alpha = Color.alpha(shape.getPixel(x, y));
                if (alpha == 0 || alpha == 255) {
                    assertEquals("at " + x + "," + y, alpha, Color.alpha(cropped.getPixel(x, y)));
                }
            }
        }
    }

    @Test
    public void theWindowKeepsTheChosenRatioAndDoneReturnsTheCroppedImage() throws Exception {
        CropActivity activity = open();
        activity.findViewById(R.id.ratio14).performClick();
        Bitmap cropped = done(activity);
        // The ratio14 button is expected to give a 9:16 image, a width to height of 0.5625, within
        // 0.01.
        assertEquals(9f / 16, (float) cropped.getWidth() / cropped.getHeight(), 0.01f);
    }

    @Test
    public void eachShapeCropsToItsOwnShape() throws Exception {
        CropActivity circle = open();
        // Shape cell 0 is checked against the shape_c drawable and cell 2 against shape_1. Each
        // check opens a fresh screen so the earlier choice carries nothing over.
        shape(circle, 0).performClick();
        assertCutTo(R.drawable.shape_c, done(circle));

        CropActivity triangle = open();
        shape(triangle, 2).performClick();
        assertCutTo(R.drawable.shape_1, done(triangle));
    }

    @Test
    public void aPremiumShapeOpensThePlansInsteadOfReturning() throws Exception {
        CropActivity activity = open();
        View premium = shape(activity, 5);
        // Cell 5 shows a lock icon, which marks it as premium.
        assertEquals(View.VISIBLE, premium.findViewById(R.id.imgShapeLock).getVisibility());
        premium.performClick();
        activity.findViewById(R.id.done).performClick();
        // Done on a premium shape first raises an AlertDialog; its positive button then opens the
        // plans dialog, recognised by its purchase button, and the crop screen stays open.
        EditorTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubsPurchase));
        assertFalse(activity.isFinishing());
    }
}
