package com.selrevia.postermaker.editor;

import android.os.Environment;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** Lays out storage as on a device for the screens' tests. */
final class ScreensTestSupport {

    /**
     * DCIM/Poster Design, with DCIM inside the external storage as on a device (Robolectric keeps
     * them apart), and the FileProvider's roots read again for this test's folders.
     */
    static File posterDir() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        File dir = new File(dcim, "Poster Design");
        dir.mkdirs();
        return dir;
    }
}
