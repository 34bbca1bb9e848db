/*
 * Robolectric tests of the background image search, run against the stub server with the query
 * "nature". Results arrive in pages. While a page loads, a footer row is appended; it is removed
 * when the page arrives or fails. After a recreate, the loaded rows are kept and paging continues
 * without adding the same results again. cropFirstImage drives a uCrop round trip whose result
 * either opens the editor or, when the screen was started for an image, is returned to the caller.
 * search must run first: it starts the server and waits for the first page of ten.
 */
package com.selrevia.postermaker.editor.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.ServerOutage;
import com.selrevia.postermaker.editor.CreateDummy;
import com.selrevia.postermaker.editor.EditorTestSupport;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchBackgroundActivityTest {

    /**
     * Adds the search action, target class and query to the caller's intent, so any extras the
     * test put there reach the activity. The controller is returned so tests can recreate the
     * activity.
     */
    private static ActivityController<SearchBackgroundActivity> search(Intent intent) throws Exception {
        StubServer.ensureStarted();
        intent.setAction(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), SearchBackgroundActivity.class)
                .putExtra(SearchManager.QUERY, "nature");
        ActivityController<SearchBackgroundActivity> controller = Robolectric.buildActivity(SearchBackgroundActivity.class, intent).setup();
        RecyclerView results = controller.get().findViewById(R.id.rvPosters);
        EditorTestSupport.waitFor(() -> results.getAdapter().getItemCount() == 10);
        return controller;
    }

    /** Taps the first image and confirms the crop screen it opens; returns the crop's result. */
    private static Intent cropFirstImage(Activity activity) throws Exception {
        RecyclerView results = activity.findViewById(R.id.rvPosters);
        // Scrolling back to the top and idling lays out row 0 again after earlier scrolls.
        results.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        EditorTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // The crop screen's confirm control is taken to be the last child of its root layout;
        // clicking it sets the crop result.
        ViewGroup screen = (ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        // Hands the crop's result code and intent back to the search activity as its activity
        // result.
        shadowOf(activity).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        return shadowOf(cropScreen).getResultIntent();
    }

    @Test
    public void findsTheImagesOfTheQueryPagesOnAfterRotationAndOpensOneCropped() throws Exception {
        ActivityController<SearchBackgroundActivity> controller = search(new Intent());
        SearchBackgroundActivity activity = controller.get();
        ((SearchView) activity.findViewById(R.id.act_search_view)).setQuery("", true);
        // Submitting an empty query starts no activity.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // Recreating stands in for a rotation; the ten loaded rows must survive it.
        activity = controller.recreate().get();
        RecyclerView results = activity.findViewById(R.id.rvPosters);
        assertEquals(10, results.getAdapter().getItemCount());
        // A 300 px scroll triggers the second page, which brings two more images: 10 + 2 = 12.
        results.scrollBy(0, 300);
        EditorTestSupport.waitFor(() -> results.getAdapter().getItemCount() == 12);
        assertEquals(12, results.getAdapter().getItemCount());

        Intent cropped = cropFirstImage(activity);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateDummy.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("loadUserFrame", false));
        // The 400x400 background cropped to the preselected 2:3, as "w:h:width:height" in lowest terms.
        assertEquals("267:400:267:400", open.getStringExtra("ratio"));
        // The profile extra is the crop's output URI.
        assertEquals(UCrop.getOutput(cropped).toString(), open.getStringExtra("profile"));
    }

    @Test
    public void afterARotationThePagesGoOnWithoutRepeating() throws Exception {
        ActivityController<SearchBackgroundActivity> controller = search(new Intent());
        RecyclerView results = controller.get().findViewById(R.id.rvPosters);
        results.scrollBy(0, 300);
        EditorTestSupport.waitFor(() -> results.getAdapter().getItemCount() == 12);
        RecyclerView restored = controller.recreate().get().findViewById(R.id.rvPosters);
        assertEquals(12, restored.getAdapter().getItemCount());
        // The footer is added at once, giving 13. When the request ends the footer goes, and none
        // of the earlier results is appended again, leaving 12.
        restored.scrollBy(0, 300);
        assertEquals(13, restored.getAdapter().getItemCount());
        EditorTestSupport.waitFor(() -> restored.getAdapter().getItemCount() != 13);
        assertEquals(12, restored.getAdapter().getItemCount());
    }

    @Test
    public void aFailedPageTakesItsFooterAwayAndIsAskedForAgain() throws Exception {
        SearchBackgroundActivity activity = search(new Intent()).get();
        RecyclerView results = activity.findViewById(R.id.rvPosters);
        // With the server down, the scroll adds the footer (11); the failed request removes it
        // (10).
        ServerOutage.begin();
        results.scrollBy(0, 300);
        assertEquals(11, results.getAdapter().getItemCount());
        EditorTestSupport.waitFor(() -> results.getAdapter().getItemCount() == 10);
        assertEquals(10, results.getAdapter().getItemCount());
        // Scrolling away and back asks for the same page again, so the footer returns and the
        // count is 11.
        results.scrollBy(0, -300);
        results.scrollBy(0, 300);
        assertEquals(11, results.getAdapter().getItemCount());
    }

    @Test
    public void offlineATappedImageClosesItsProgress() throws Exception {
        SearchBackgroundActivity activity = search(new Intent()).get();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the image is tapped.
        shadowOf(manager).setActiveNetworkInfo(null);
        RecyclerView results = activity.findViewById(R.id.rvPosters);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Within 200 ms of looper time the progress dialog opened by the tap must be dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(progress.isShowing());
    }

    @Test
    public void startedForAnImageTheCropAtTheAskedRatioIsReturned() throws Exception {
        // With isStart set, the crop result is returned to the caller instead of opening the
        // editor, and the crop keeps the asked ratio of 4:5.
        SearchBackgroundActivity activity = search(new Intent().putExtra("isStart", true).putExtra("ratio", "4:5")).get();
        Intent cropped = cropFirstImage(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(UCrop.getOutput(cropped), shadowOf(activity).getResultIntent().getData());
        // The output width divided by the height must be 0.8 within 0.01; the height falls back to
        // 1 to avoid dividing by zero.
        assertEquals(4f / 5, cropped.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, 0) / (float) cropped.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, 1), 0.01f);
    }
}
