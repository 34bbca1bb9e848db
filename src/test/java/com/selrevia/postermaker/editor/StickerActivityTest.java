/*
 * Robolectric tests of the sticker screen, run against the stub server. Sticker categories appear
 * ten at a time, and the rest appear once the list is scrolled far enough. An unreachable server
 * still hides the loading view. Tapping a locked sticker opens the plans dialog while the screen
 * and the lock stay in place. Each test starts from openStickers, which waits until the category
 * list has an adapter.
 */
package com.selrevia.postermaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.ServerOutage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {
    private StickerActivity activity;
    private RecyclerView categories;

    @Before
    public void openStickers() throws Exception {
        StubServer.ensureStarted();
        // The list is static, so it is replaced before each build; otherwise the twelve entries
        // asserted below would be counted on top of an earlier test's.
        StickerActivity.thumbBackgrounds = new ArrayList<>();
        activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        categories = activity.findViewById(R.id.overlay_artwork);
        // Loading finishes off the main thread, so the list is polled until its adapter is set
        // rather than checked once.
        EditorTestSupport.waitFor(() -> categories.getAdapter() != null);
    }

    /**
     * Counts only the non-null entries of visibleItems. With twelve backgrounds known and one page
     * shown, this returns 10, not 12.
     */
    private int shownCategories() {
        return (int) activity.visibleItems.stream().filter(item -> item != null).count();
    }

    @Test
    public void listsTheServersStickerCategoriesTenAtATime() {
        // All twelve categories are known, but only the first ten are shown until the list is
        // scrolled.
        assertEquals(12, StickerActivity.thumbBackgrounds.size());
        assertEquals(10, shownCategories());
        categories.scrollToPosition(5);
        // Advances the main looper clock by 2100 ms so that work posted with a delay up to that
        // time runs before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(12, shownCategories());
    }

    @Test
    public void aFlingPastTheTriggerRowLoadsTheRestToo() {
        // Position 9 is the last row of the first page of ten; reaching it also brings in the
        // remaining two.
        categories.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(12, shownCategories());
    }

    @Test
    public void anUnreachableServerEndsTheLoading() throws Exception {
        // The activity built in openStickers is closed and the static list emptied, so the offline
        // activity starts with no categories.
        activity.finish();
        StickerActivity.thumbBackgrounds = new ArrayList<>();
        ServerOutage.begin();
        StickerActivity offline = Robolectric.buildActivity(StickerActivity.class).setup().get();
        // The loading view must reach GONE even though no category ever arrives.
        EditorTestSupport.waitFor(() -> offline.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals(View.GONE, offline.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void aPremiumStickerOpensThePlans() throws Exception {
        // Opens the first category; idling runs the fragment transaction that adds the sticker
        // list.
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's root view is itself the RecyclerView, found by the tag it was added
        // under.
        RecyclerView stickers = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("sticker_list").getView();
        EditorTestSupport.waitFor(() -> stickers.findViewHolderForAdapterPosition(1) != null);

        // The sticker at position 1 is locked, so tapping it opens the dialog with the purchase
        // button instead of closing the screen, and its lock icon stays visible.
        View premium = stickers.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, premium.findViewById(R.id.iv_lock).getVisibility());
        premium.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubsPurchase));
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.iv_lock).getVisibility());
    }
}
