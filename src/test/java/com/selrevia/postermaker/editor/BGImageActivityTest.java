/*
 * Tests the background picker: category rows loaded from the stub server, opening the editor or
 * returning to it with a chosen background, paging through a category's see-more grid, locked
 * items opening the plans, web search, the gallery-and-crop path, and an unreachable server. Setup
 * starts the stub server, builds the activity and waits until three category rows exist, because
 * the rows fill in from network responses after setup returns. Started activities are read from
 * Robolectric's shadow activity, which records intents instead of launching them.
 */
package com.selrevia.postermaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.ServerOutage;
import com.selrevia.postermaker.editor.search.SearchBackgroundActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.server.StubServer;

/**
 * A fixed 360x640 dp screen at xhdpi, which is 720x1280 px, keeps layout-dependent facts stable,
 * such as how many grid items fit before a scroll.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BGImageActivityTest {
    private BGImageActivity activity;
    private LinearLayout categories;

    @Before
    public void openBackgrounds() throws Exception {
        StubServer.ensureStarted();
        activity = Robolectric.buildActivity(BGImageActivity.class).setup().get();
        categories = activity.findViewById(R.id.categoryList);
        // The category rows arrive asynchronously, so any test that reads them before this wait
        // would see an empty list.
        EditorTestSupport.waitFor(() -> categories.getChildCount() == 3);
    }

    private Intent waitForStart() throws Exception {
        // peek leaves the intent queued, so the getNextStartedActivity that follows returns that
        // same intent and removes it.
        EditorTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aFreeBackgroundOpensTheEditorAtItsRatioOrGoesBackToIt() throws Exception {
        RecyclerView nature = categories.getChildAt(0).findViewById(R.id.recyclerView);
        // The first category row holds six adapter items. Position 5 is used elsewhere as the
        // see-more cell, and position 1 is a free background.
        assertEquals(6, nature.getAdapter().getItemCount());
        View background = nature.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView);
        background.performClick();
        Intent open = waitForStart();
        assertEquals(CreateDummy.class.getName(), open.getComponent().getClassName());
        // The editor receives the background's ratio and a profile URI that points at a file
        // already saved on disk.
        assertEquals("4:5", open.getStringExtra("ratio"));
        assertTrue(open.getBooleanExtra("loadUserFrame", false));
        assertTrue(new File(Uri.parse(open.getStringExtra("profile")).getPath()).isFile());
        assertEquals("", open.getStringExtra("hex"));

        // Once the activity has a calling activity, as when the editor opens it for a result, the
        // same click finishes with the chosen profile rather than starting a new editor.
        shadowOf(activity).setCallingActivity(new ComponentName(activity, CreateDummy.class));
        background.performClick();
        EditorTestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(open.getStringExtra("profile"), shadowOf(activity).getResultIntent().getStringExtra("profile"));
    }

    @Test
    public void aSeeMoreRowRecycledForABackgroundShowsTheBackground() {
        // Takes a row from the nature list through the helper, using the see-more position 5 and
        // position 0, and checks that the row shows the background image and hides the see-more
        // layout.
        View row = ScreensTestSupport.rebound(categories.getChildAt(0).findViewById(R.id.recyclerView), 5, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.rl_see_more).getVisibility());
    }

    @Test
    public void anUnreachableServerEndsTheLoadingOfTheListAndOfACategory() throws Exception {
        RecyclerView nature = categories.getChildAt(0).findViewById(R.id.recyclerView);
        // The see-more cell is the last item and may lie off screen, so it is scrolled into view
        // and laid out before its view holder is looked up.
        nature.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        // The outage starts after the categories have loaded, so only the see-more request fails.
        ServerOutage.begin();
        nature.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.rl_see_more).performClick();
        RecyclerView grid = activity.findViewById(R.id.backgroundGrid);
        // A failed page leaves the grid empty rather than stuck, and the wait returns as soon as
        // the adapter reports zero.
        EditorTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 0);
        assertEquals(0, grid.getAdapter().getItemCount());

        // A second activity built during the outage must still hide its loading view once its
        // category request fails.
        BGImageActivity offline = Robolectric.buildActivity(BGImageActivity.class).setup().get();
        EditorTestSupport.waitFor(() -> offline.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals(View.GONE, offline.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void webSearchOpensTheImageSearch() {
        activity.findViewById(R.id.btnWebSearch).performClick();
        assertEquals(SearchBackgroundActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seeMorePagesThroughACategoryAndItsLockedBackgroundOpensThePlans() throws Exception {
        RecyclerView nature = categories.getChildAt(0).findViewById(R.id.recyclerView);
        nature.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        nature.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.rl_see_more).performClick();
        RecyclerView grid = activity.findViewById(R.id.backgroundGrid);
        // The first page fits the screen, so the next one is asked for without a scroll.
        EditorTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 12);
        assertEquals(12, grid.getAdapter().getItemCount());
        grid.scrollToPosition(11);
        // Scrolling to the end and waiting for holder 10 ensures that both the locked and the
        // unlocked item near the end are bound.
        EditorTestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(10) != null);

        View locked = grid.findViewHolderForAdapterPosition(10).itemView;
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_lock).getVisibility());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.iv_lock).getVisibility());
        locked.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click on the locked item shows the plans dialog. Pressing purchase there does not
        // unlock the item, finish the screen or start anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubsPurchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_lock).getVisibility());
        assertFalse(activity.isFinishing());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        grid.findViewHolderForAdapterPosition(11).itemView.performClick();
        // The free item at position 11 still opens the editor, with its own 3:4 ratio.
        assertEquals("3:4", waitForStart().getStringExtra("ratio"));
    }

    @Test
    public void theUsersOwnPhotoIsCroppedAndOpenedAsTheirFrame() throws Exception {
        // Writes a 300x200 magenta PNG into the cache, to stand in for the photo picked from the
        // gallery.
        File photo = EditorTestSupport.png(new File(activity.getCacheDir(), "photo.png"), 300, 200, Color.MAGENTA);
        activity.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Feeding the picker result with the file URI makes the activity start the crop screen
        // next.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The crop screen is built from the very intent the activity sent, so it works on the
        // picked photo.
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks the last child of the crop screen's root layout, and then hands that screen's
        // result code and intent back as if it had returned.
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        shadowOf(activity).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateDummy.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("loadUserFrame", false));
        // The expected ratio string starts with the 300x200 photo's reduced ratio 3:2 and ends
        // with its width and height.
        assertEquals("3:2:300:200", open.getStringExtra("ratio"));
        assertEquals(UCrop.getOutput(shadowOf(cropScreen).getResultIntent()).toString(), open.getStringExtra("profile"));
    }
}
