/*
 * Robolectric tests of the template list screen in its search and popular modes, run against the
 * stub server. A keyword either lists its matches or shows the no-data frame. A template that
 * fails to download, or that arrives with no data, closes the download dialog without opening the
 * editor. The popular list loads a second page on scroll, sends locked templates to the plans
 * dialog, and opens unlocked ones in the editor with the downloaded files.
 */
package com.selrevia.postermaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.ServerOutage;
import com.selrevia.postermaker.Waits;
import com.selrevia.postermaker.model.PosterData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TemplateActionActivityTest {

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    /**
     * The boolean extra picks the list mode. In search mode the title also serves as the keyword,
     * as the "birthday" and "zebra" cases show.
     */
    private static TemplateActionActivity open(String extra, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateActionActivity.class);
        intent.putExtra(extra, true);
        intent.putExtra("title", title);
        return Robolectric.buildActivity(TemplateActionActivity.class, intent).setup().get();
    }

    /** The popular list, loaded, with the permissions that opening a template asks for. */
    private static TemplateActionActivity popular() throws Exception {
        // Granted before the activity is built, so tapping a template is not interrupted by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TemplateActionActivity list = open("isPopular", "Popular templates");
        RecyclerView grid = list.findViewById(R.id.recycler);
        Waits.until(() -> grid.getAdapter() != null);
        return list;
    }

    @Test
    public void aKeywordListsItsMatchesAndNoMatchShowsTheEmptyResult() throws Exception {
        TemplateActionActivity found = open("isSearch", "birthday");
        RecyclerView grid = found.findViewById(R.id.recycler);
        Waits.until(() -> grid.getAdapter() != null);
        // The stub server has four matches for this keyword, so the no-data frame stays hidden.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, found.findViewById(R.id.frameNoDataFound).getVisibility());

        TemplateActionActivity none = open("isSearch", "zebra");
        // With no match, the no-data frame becomes visible and the grid is never given an adapter.
        Waits.until(() -> none.findViewById(R.id.frameNoDataFound).getVisibility() == View.VISIBLE);
        assertNull(((RecyclerView) none.findViewById(R.id.recycler)).getAdapter());
    }

    @Test
    public void aTemplateThatCannotBeFetchedOrReadClosesTheDownloadDialog() throws Exception {
        TemplateActionActivity list = popular();
        RecyclerView grid = list.findViewById(R.id.recycler);
        // The outage starts after the list has loaded, so only the template download fails.
        ServerOutage.begin();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The download dialog shows as soon as the row is tapped; failing, it closes and no
        // activity is started.
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        Waits.until(() -> !download.isShowing());
        assertNull(shadowOf(list).peekNextStartedActivity());

        // A 200 response whose data array is empty must also close the dialog.
        list.showDownloadDialog();
        ScreensTestSupport.answer(list, "parseTemplateResponse", "{\"status\":200,\"data\":[]}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePopularListLoadsMoreLocksLaterTemplatesAndOpensATemplate() throws Exception {
        TemplateActionActivity list = popular();
        RecyclerView grid = list.findViewById(R.id.recycler);
        // First page of ten.
        assertEquals(10, grid.getAdapter().getItemCount());

        // Scrolling 400 px reaches the load-more trigger; three seconds of looper time let the
        // second page of ten arrive, giving 20.
        grid.scrollBy(0, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(20, grid.getAdapter().getItemCount());

        grid.scrollToPosition(12);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 12 is in the second page and carries a visible lock.
        View locked = grid.findViewHolderForAdapterPosition(12).itemView;
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_lock).getVisibility());
        locked.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog plans = ShadowDialog.getLatestDialog();
        assertTrue(plans.isShowing());
        plans.dismiss();
        // getNextStartedActivity consumes the queue, so the later wait on row 13 sees only the
        // editor intent.
        assertNull(shadowOf(list).getNextStartedActivity());

        // Row 13 opens the editor once its files are downloaded. The intent carries the template
        // list, whose background file must be non-empty, category id 1, and the first entry's
        // ratio.
        grid.findViewHolderForAdapterPosition(13).itemView.performClick();
        Waits.until(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateDummy.class.getName(), editor.getComponent().getClassName());
        ArrayList<PosterData> template = editor.getParcelableArrayListExtra("template");
        assertTrue(new File(template.get(0).getBackImage()).length() > 0);
        assertEquals(1, editor.getIntExtra("catId", 0));
        assertEquals(template.get(0).getRatio(), editor.getStringExtra("ratio"));
    }
}
