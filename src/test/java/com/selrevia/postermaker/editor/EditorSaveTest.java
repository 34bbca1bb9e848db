package com.selrevia.postermaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.selrevia.postermaker.R;
import com.selrevia.postermaker.stickerlibrary.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import app.calnodex.DesignRecord;
import app.calnodex.PosterDatabase;

/** Issue 12: Done saves the design into my designs, exports the picture to the share screen, and the design reopens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorSaveTest {

    @Test
    public void doneSavesTheDesignAndSharesThePicture() throws Exception {
        // On a device DCIM lies under the external storage root that the FileProvider shares.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        CreateDummy editor = EditorTestSupport.openTemplate();
        editor.findViewById(R.id.btn_done).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.findViewById(R.id.btn_download).performClick();
        EditorTestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        File picture = new File(share.getStringExtra("uri"));
        assertTrue(picture.getName().matches("Photo_\\d+\\.png"));
        assertTrue(picture.length() > 0);
        assertNotNull(ShareImageActivity.sharedBitmap);

        PosterDatabase database = PosterDatabase.getInstance(editor);
        DesignRecord saved = database.getTemplatesByType("USER").get(0);
        assertEquals("4:5", saved.getRatio());
        assertEquals(1, database.getTextInfos(saved.getTemplateId()).size());
        assertEquals(1, database.getComponents(saved.getTemplateId(), "STICKER").size());
        database.close();

        // Reopened from my designs: the same background ratio and layers at the same places.
        float stickerX = CreateDummy.canvasLayout.getChildAt(0).getX();
        Intent reopen = new Intent(editor, CreateDummy.class).putExtra("position", saved.getTemplateId()).putExtra("Temp_Type", "MY_TEMP");
        Robolectric.buildActivity(CreateDummy.class, reopen).setup();
        EditorTestSupport.waitFor(() -> CreateDummy.canvasLayout.getChildCount() == 2);
        assertEquals(stickerX, CreateDummy.canvasLayout.getChildAt(0).getX(), 1f);
        assertEquals("Summer sale", ((StickerView) CreateDummy.canvasLayout.getChildAt(1)).getTextInfo().getTEXT());
    }
}
