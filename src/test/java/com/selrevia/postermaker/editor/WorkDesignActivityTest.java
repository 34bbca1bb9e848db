package com.selrevia.postermaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.selrevia.postermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import adapters.DesignTemplateAdapter;
import app.calnodex.DesignRecord;
import app.calnodex.PosterDatabase;

@RunWith(RobolectricTestRunner.class)
public class WorkDesignActivityTest {

    private static int save(File thumb) {
        DesignRecord record = new DesignRecord();
        record.setThumbUri(thumb.getPath());
        record.setRatio("4:5");
        record.setType("USER");
        return (int) PosterDatabase.getInstance(RuntimeEnvironment.getApplication()).insertTemplate(record);
    }

    @Test
    public void listsSavedDesignsReopensOneAndDeletesOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File olderThumb = EditorTestSupport.png(new File(context.getFilesDir(), "thumb_1.png"), 30, 40, Color.GREEN);
        int older = save(olderThumb);
        int newer = save(EditorTestSupport.png(new File(context.getFilesDir(), "thumb_2.png"), 30, 40, Color.BLUE));

        WorkDesignActivity activity = Robolectric.buildActivity(WorkDesignActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        DesignTemplateAdapter adapter = (DesignTemplateAdapter) grid.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(newer, adapter.getItem(0).getTemplateId());
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.image);
        EditorTestSupport.waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getHeight() == 40);

        grid.getChildAt(0).findViewById(R.id.header).performClick();
        Intent reopen = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateDummy.class.getName(), reopen.getComponent().getClassName());
        assertEquals(newer, reopen.getIntExtra("position", -1));
        assertEquals("MY_TEMP", reopen.getStringExtra("Temp_Type"));

        grid.getChildAt(1).findViewById(R.id.imgDeletePoster).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        assertEquals(1, adapter.getCount());
        assertTrue(PosterDatabase.getInstance(context).getTemplate(older).isEmpty());
        assertFalse(olderThumb.exists());
    }
}
