package com.selrevia.postermaker.editor;

import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/** Lays out storage as on a device for the screens' tests, and reaches into the screens. */
final class ScreensTestSupport {

    /**
     * DCIM/Poster Design, with DCIM inside the external storage as on a device (Robolectric keeps
     * them apart), and the FileProvider's roots read again for this test's folders.
     */
    static File posterDir() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        forgetFileProviderRoots();
        File dir = new File(dcim, "Poster Design");
        dir.mkdirs();
        return dir;
    }

    /**
     * The FileProvider keeps the roots it read in a static map, which outlives the test whose
     * folders they are; forgetting them keeps one test's folders out of the next one's.
     */
    static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A row of the list bound to one position and then, recycled, to another; returns its view. */
    static View rebound(RecyclerView list, int first, int then) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(first));
        adapter.bindViewHolder(row, first);
        adapter.bindViewHolder(row, then);
        return row.itemView;
    }

    /** Hands the screen's private response handler this server answer. */
    static void answer(Object screen, String handler, String response) throws Exception {
        Method method = screen.getClass().getDeclaredMethod(handler, String.class);
        method.setAccessible(true);
        method.invoke(screen, response);
    }

    /** Forgets the FileProvider's roots after each test. */
    static TestRule fileProviderRoots() {
        return new ExternalResource() {
            @Override
            protected void after() {
                try {
                    forgetFileProviderRoots();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
    }
}
