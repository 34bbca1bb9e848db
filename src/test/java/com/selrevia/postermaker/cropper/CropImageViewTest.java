/*
 * Tests that CropImageView writes a cropped PNG whose size follows the fixed aspect ratio and
 * whose pixels follow the chosen crop shape. Each test shows a 400x300 solid red bitmap, sets the
 * ratio and shape, then saves through the same call the crop screen's done button uses. It waits
 * for the completion listener and decodes the written file. Native graphics mode is needed so that
 * real bitmap pixels and alpha can be read back.
 */
package com.selrevia.postermaker.cropper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.cropper.CropImageView.CropShape;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageViewTest {
    private CropImageView view;

    @Before
    public void showRedImage() {
        // Solid red makes any kept pixel easy to check, and the 4:3 size lets each test derive its
        // expected crop size.
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // No attribute set is passed, so the view starts from its defaults before the setters run.
        view = new CropImageView(RuntimeEnvironment.getApplication(), null);
        view.setImageBitmap(image);
    }

    /** Saves as CropActivity's done button does and waits for the complete listener. */
    private Bitmap save(int shapeFillResId) throws Exception {
        // A one-element array lets the listener lambda hand the result out, since a lambda can
        // only capture effectively final locals.
        Uri[] saved = new Uri[1];
        view.setOnCropImageCompleteListener((v, result) -> saved[0] = result.getUri());
        Uri uri = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png"));
        // The result is written to the app cache as PNG. The listener reports the URI once saving
        // ends.
        view.saveCroppedImage(uri, shapeFillResId, -1);
        // Polls for up to 100 rounds of 20 ms, about two seconds. Sleeping lets background saving
        // progress, and idling delivers the listener callback posted to the main thread.
        for (int i = 0; i < 100 && saved[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A null here means the listener never fired within the polling window.
        assertEquals(uri, saved[0]);
        byte[] png = Files.readAllBytes(new File(uri.getPath()).toPath());
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Test
    public void cropsToTheFixedRatio() throws Exception {
        view.setFixedAspectRatio(true);
        view.setCropShape(CropShape.RECTANGLE);
        // A 16:9 window on the 400x300 image takes the full width, giving a height of 400 * 9 / 16
        // = 225.
        view.setAspectRatio(16, 9);
        Bitmap cropped = save(-1);
        assertEquals(400, cropped.getWidth());
        assertEquals(225, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
    }

    @Test
    public void circleShapeLeavesTheCornersTransparent() throws Exception {
        view.setFixedAspectRatio(true);
        // Uses the HEART crop shape with the shape_c drawable as its mask, and the same drawable
        // is passed to the save.
        view.setCropShape(CropShape.HEART);
        view.setAspectRatio(1, 1);
        view.setCropSize(R.drawable.shape_c, R.drawable.shape_line);
        Bitmap cropped = save(R.drawable.shape_c);
        // A 1:1 window is limited by the 300 px height, so the output is 300x300.
        assertEquals(300, cropped.getWidth());
        assertEquals(300, cropped.getHeight());
        // Near the corner the mask leaves the pixel fully transparent, while the centre keeps the
        // opaque red of the source.
        assertEquals(0, Color.alpha(cropped.getPixel(2, 2)));
        assertEquals(Color.RED, cropped.getPixel(150, 150));
    }
}
