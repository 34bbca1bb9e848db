/*
 * Exercises the template catalogue screen against the local stub server. It checks the sections
 * and tag lists, "see all", tag search, a template's download into the editor, a failed download,
 * an unreachable server, and a locked template. Setup grants the storage and camera permissions
 * before building the activity, then waits until the tag list has an adapter, which the tests
 * treat as loading finished. firstStrip reaches the poster row of the first section, which most
 * tests tap into.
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
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.ServerOutage;
import com.selrevia.postermaker.Waits;
import com.selrevia.postermaker.model.PosterData;
import com.selrevia.postermaker.model.StickerInfo;
import com.selrevia.postermaker.model.TextInfo;
import com.selrevia.postermaker.utils.Configure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PosterCatActivityTest {
    private PosterCatActivity activity;
    private RecyclerView sections;
    private RecyclerView tags;

    @Before
    public void openTemplates() throws Exception {
        // The server has to answer before the activity is built, because setup runs the screen's
        // start-up.
        StubServer.ensureStarted();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(PosterCatActivity.class).setup().get();
        sections = activity.findViewById(R.id.recycler);
        tags = activity.findViewById(R.id.rvCategoryName);
        // The tag adapter is set only once loading ends, so waiting on it stands for the catalogue
        // being ready.
        Waits.until(() -> tags.getAdapter() != null);
    }

    /** The poster strip of the first section (Sale, posters 108 down to 101). */
    private RecyclerView firstStrip() {
        return sections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView);
    }

    @Test
    public void listsTheCategoriesAndTagsAndSeeAllShowsACategory() throws Exception {
        // Four sections and nine tags from the stub data; the loading view must be gone once they
        // are shown.
        assertEquals(4, sections.getAdapter().getItemCount());
        assertEquals(9, tags.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        // The strip shows six of the section's eight posters.
        assertEquals(6, firstStrip().getAdapter().getItemCount());

        sections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.seeMoreTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "See all" places the category fragment under this tag; its grid lists all eight.
        Fragment all = activity.getSupportFragmentManager().findFragmentByTag("template_category_frgm");
        RecyclerView grid = all.getView().findViewById(R.id.rv_list);
        assertEquals(8, grid.getAdapter().getItemCount());
    }

    @Test
    public void aSeeMoreTileRecycledForAPosterShowsThePoster() {
        // Position 5 is the strip's "see more" tile. Rebinding that holder to poster 0 must bring
        // the image back and hide the tile.
        View tile = ScreensTestSupport.rebound(firstStrip(), 5, 0);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.rl_see_more).getVisibility());
    }

    @Test
    public void typingFiltersTheTagsAndGoOpensTheResults() throws Exception {
        activity.findViewById(R.id.tvSearch).performClick();
        activity.findViewById(R.id.open_search_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_cat_search).getVisibility());
        EditText input = activity.findViewById(R.id.search_input_text);
        input.setText("par");
        // Typing "par" must narrow the tags to one match.
        Waits.until(() -> tags.getAdapter().getItemCount() == 1);

        activity.findViewById(R.id.execute_search_button).performClick();
        Intent results = shadowOf(activity).getNextStartedActivity();
        // The search button hands the typed words to the results screen as its title, flagged as a
        // search.
        assertEquals(TemplateActionActivity.class.getName(), results.getComponent().getClassName());
        assertTrue(results.getBooleanExtra("isSearch", false));
        assertEquals("par", results.getStringExtra("title"));
    }

    @Test
    public void aTemplateIsDownloadedIntoTheAppsFoldersAndOpensInTheEditor() throws Exception {
        // Tapping poster 0 (id 108) starts its download; the editor is opened only once it ends.
        firstStrip().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateDummy.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("catId", 0));
        assertEquals("Background", editor.getStringExtra("profile"));
        assertFalse(editor.getBooleanExtra("loadUserFrame", true));
        // Among other fields, the editor is told the template's ratio and that it is a downloaded
        // template, not a user frame.
        assertEquals("1:1", editor.getStringExtra("ratio"));
        assertEquals("MY_TEMP", editor.getStringExtra("Temp_Type"));

        File stickers = Configure.GetStickerDirDownload(activity);
        ArrayList<PosterData> template = editor.getParcelableArrayListExtra("template");
        assertEquals(108, template.get(0).getId());
        assertTrue(new File(template.get(0).getBackImage()).length() > 0);
        // The background image must be written, non-empty, straight into the app's sticker
        // download folder.
        assertEquals(stickers, new File(template.get(0).getBackImage()).getParentFile());
        ArrayList<StickerInfo> stickerInfos = editor.getParcelableArrayListExtra("sticker");
        for (StickerInfo sticker : stickerInfos) {
            assertTrue(new File(sticker.getStImage()).length() > 0);
        }
        ArrayList<TextInfo> texts = editor.getParcelableArrayListExtra("text");
        assertFalse(texts.isEmpty());
        for (TextInfo text : texts) {
            // Each font a text names must be on the device before the editor opens.
            assertTrue(activity.isFontAvailable(text.getFontFamily()));
        }
    }

    @Test
    public void aTemplateThatCannotBeFetchedOrReadClosesTheDownloadDialog() throws Exception {
        // With the server down, the download dialog must first show and then close, with no editor
        // started.
        ServerOutage.begin();
        firstStrip().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        Waits.until(() -> !download.isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        activity.showProgressDialog();
        // A reply with status 200 but no data must also close the dialog, checked by calling the
        // private handler directly.
        ScreensTestSupport.answer(activity, "onTemplateResponse", "{\"status\":200,\"data\":[]}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnreachableServerEndsTheLoading() throws Exception {
        ServerOutage.begin();
        PosterCatActivity offline = Robolectric.buildActivity(PosterCatActivity.class).setup().get();
        // Even with no server, the loading view must end up hidden instead of spinning.
        Waits.until(() -> offline.findViewById(R.id.loading_view).getVisibility() == View.GONE);
    }

    @Test
    public void aLockedTemplateOpensThePlansAndStaysLocked() {
        // Position 2 of the strip is locked; tapping it opens the plans dialog instead of
        // downloading.
        View locked = firstStrip().findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_lock).getVisibility());
        locked.findViewById(R.id.imageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog plans = ShadowDialog.getLatestDialog();
        assertTrue(plans.isShowing());
        assertTrue(plans.findViewById(R.id.txtOneMonthFullPrice) != null);
        plans.dismiss();
        // Rebinding after the dialog closes shows the lock again, since nothing was bought.
        firstStrip().getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, firstStrip().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_lock).getVisibility());
    }
}
