/*
 * Test support that builds the editor's standard template and opens CreateDummy on it. The
 * template's background and sticker PNGs are written to disk, and the poster, sticker and text
 * models are made from JSON with Gson and put in the intent as parcelable lists. The helper then
 * waits until both layers are on the canvas. waitFor and png are shared with the screen tests,
 * which also use waitFor's fixed time limit as a plain delay.
 */
package com.selrevia.postermaker.editor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.gson.Gson;
import com.selrevia.postermaker.model.PosterData;
import com.selrevia.postermaker.model.StickerInfo;
import com.selrevia.postermaker.model.TextInfo;
import com.selrevia.postermaker.utils.Configure;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Opens the editor on a template the way PosterCatActivity does, with its files downloaded. */
public final class EditorTestSupport {
    /**
     * One Gson instance turns the JSON strings into the model classes by their serialized field
     * names.
     */
    static final Gson GSON = new Gson();

    /** A 400x500 ("4:5") template: one sticker from 10%/20% to 40%/45% and a text from 5%/50% to 65%/60%, as the loader reads the sizes. */
    static CreateDummy openTemplate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = Configure.GetStickerDirDownload(context);
        // The PNGs go into Configure's sticker download directory and their paths into the JSON;
        // the 400x500 background colour is the one EditorSaveTest.isPosterBackground checks.
        File background = png(new File(dir, "back_7.png"), 400, 500, Color.rgb(30, 90, 160));
        File sticker = png(new File(dir, "sticker_star_1.png"), 100, 100, Color.rgb(250, 200, 0));
        ArrayList<PosterData> template = new ArrayList<>();
        template.add(GSON.fromJson("{\"id\":7,\"ratio\":\"4:5\",\"back_image\":\"" + background.getPath() + "\"}", PosterData.class));
        ArrayList<StickerInfo> stickers = new ArrayList<>();
        stickers.add(GSON.fromJson("{\"st_image\":\"" + sticker.getPath() + "\",\"st_x_pos\":\"10\",\"st_y_pos\":\"20\","
                + "\"st_width\":\"40\",\"st_height\":\"45\",\"st_rotation\":\"0\",\"st_order\":\"1\",\"lock\":\"0\"}", StickerInfo.class));
        ArrayList<TextInfo> texts = new ArrayList<>();
        // Red text at full alpha with order 2, placed after the sticker's order 1; positions and
        // sizes are percentage strings like the sticker's.
        texts.add(GSON.fromJson("{\"text\":\"Summer sale\",\"font_family\":\"Montserrat-Medium.ttf\",\"txt_color\":\"#FF0000\",\"txt_alpha\":\"100\","
                + "\"txt_x_pos\":\"5\",\"txt_y_pos\":\"50\",\"txt_width\":\"65\",\"txt_height\":\"60\",\"txt_rotation\":\"0\","
                + "\"txt_order\":\"2\",\"txt_align\":0,\"lock\":\"0\"}", TextInfo.class));
        Intent intent = new Intent(context, CreateDummy.class);
        intent.putParcelableArrayListExtra("template", template);
        intent.putParcelableArrayListExtra("text", texts);
        intent.putParcelableArrayListExtra("sticker", stickers);
        intent.putExtra("profile", "Background");
        intent.putExtra("catId", 1);
        intent.putExtra("loadUserFrame", false);
        intent.putExtra("ratio", "4:5");
        CreateDummy editor = Robolectric.buildActivity(CreateDummy.class, intent).setup().get();
        // Returns only once the sticker and text are both children of the canvas, so callers can
        // index them as 0 and 1.
        waitFor(() -> CreateDummy.canvasLayout.getChildCount() == 2);
        return editor;
    }

    /** Runs the main looper (Glide and the load tasks post to it) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each advancing the looper clock 20 ms and sleeping 20 ms for
        // background threads: about 4 s of each. It returns even if the condition never holds,
        // leaving the test's own asserts to fail.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a single-colour ARGB_8888 bitmap of the given size as a PNG, creating parent
     * directories first, and returns the same file.
     */
    static File png(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
