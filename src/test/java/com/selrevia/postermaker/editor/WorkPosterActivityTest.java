/*
 * Robolectric tests of the saved-posters grid, which lists the image files in the poster
 * directory. The first test writes two files and checks that the newest is listed first and that
 * tapping it opens the share screen with its path. It then checks that confirming a delete removes
 * the file and, later, its grid entry. The second test answers the camera permission request with
 * a denial through Dexter's activity and checks that the posters are listed anyway.
 */
package com.selrevia.postermaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.GridView;

import com.karumi.dexter.DexterActivity;
import com.selrevia.postermaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WorkPosterActivityTest {
    @Rule
    public final TestRule fileProviderRoots = ScreensTestSupport.fileProviderRoots();

    @Test
    public void listsSavedPostersOpensOneToShareAndDeletesOne() throws Exception {
        File dir = ScreensTestSupport.posterDir();
        File older = EditorTestSupport.png(new File(dir, "Photo_1.png"), 40, 50, Color.RED);
        // The older file gets a modification time of 1000 ms after the epoch, while the newer one
        // keeps the current time; one is .png and the other .jpg, and both must be listed.
        older.setLastModified(1000);
        File newer = EditorTestSupport.png(new File(dir, "Photo_2.jpg"), 50, 40, Color.BLUE);
        // Granting the camera permission up front keeps a permission request out of this test's
        // path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        WorkPosterActivity activity = Robolectric.buildActivity(WorkPosterActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        EditorTestSupport.waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer, grid.getAdapter().getItem(0));

        // A click on position 0 with no child view is enough to trigger the item listener.
        grid.performItemClick(null, 0, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), share.getStringExtra("uri"));
        // The share screen receives the file's absolute path and "Gallery" as the way it was
        // reached.
        assertEquals("Gallery", share.getStringExtra("way"));

        // Builds a fresh view for position 1, the older file, just to press its delete button.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.imgDeletePoster).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnDelete).performClick();
        // The file is gone as soon as the delete is confirmed, but the grid refreshes later, so
        // its count is polled.
        assertFalse(older.exists());
        EditorTestSupport.waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(newer, grid.getAdapter().getItem(0));
    }

    @Test
    public void withTheCameraDeniedThePostersAreStillListed() throws Exception {
        EditorTestSupport.png(new File(ScreensTestSupport.posterDir(), "Photo_1.png"), 40, 50, Color.RED);
        // With the rationale flag set, the permission flow goes through Dexter's activity, which
        // the screen starts and the test then builds from the started intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        WorkPosterActivity activity = Robolectric.buildActivity(WorkPosterActivity.class).setup().get();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        // Each requested permission is answered as denied, one entry per name in the request.
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked, denied);
        GridView grid = activity.findViewById(R.id.gridView);
        EditorTestSupport.waitFor(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
    }
}
