package db;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selrevia.postermaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The content server's addresses and the keys of the app's settings.
 */
public class ApiConstants {
    /** The content server: the one setting that points the app at a server (tests and the start run the stand-in here). */
    public static final String SERVER_URL = "http://127.0.0.1:8765/";

    public static final String BASE_URL = SERVER_URL;
    public static final String API_URL = SERVER_URL;
    public static final String BACKGROUND_URL = SERVER_URL + "background/";
    public static final String STICKER_URL = SERVER_URL + "sticker/";
    public static final String imageBaseUrl = SERVER_URL + "images/background/";
    public static final String baseUrl = SERVER_URL;

    /** 1 when the server switches app-open ads off. */
    public static final String PREF_ENABLE = "enable";
    /** 1 when the user rated the app. */
    public static final String KEY_RATED = "rated";
    /** 1 when ads are removed. */
    public static final String KEY_REMOVE_ADS = "remove_ads";
    public static final String KEY_POSTER_COUNT = "poster_count";

    /** The effect overlays of the editor; the leading null is the list's "none" card. */
    public static List<Integer> effectImages = Arrays.asList(null, R.drawable.effect_1, R.drawable.effect_2,
            R.drawable.effect_3, R.drawable.effect_4);

    /** A cropped picture handed to the editor (its "cropImg" start). */
    public static Bitmap croppedBitmap;

    /** Writes the bitmap as a PNG to path; true when written. */
    public static Boolean saveBitmap(Context context, Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Stores a saved design's thumbnail in the app's files and returns its path (named "thumb…"). */
    public static String saveBitmapToFile(Context context, Bitmap bitmap) {
        String path = new File(new File(context.getFilesDir(), "thumbs"), "thumb_" + System.currentTimeMillis() + ".png").getPath();
        return saveBitmap(context, bitmap, path) ? path : null;
    }

    /** Stores a saved design's background beside the editor's stickers (DCIM) and returns its path. */
    public static String bitmapToString(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Poster Design Backgrounds");
        String path = new File(dir, "background_" + System.currentTimeMillis() + ".png").getPath();
        return saveBitmap(null, bitmap, path) ? path : null;
    }

    /** The animation of an editor panel that appears. */
    public static Animation createShowAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
    }

    /** The animation of an editor panel that hides. */
    public static Animation createHideAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
    }

    /** A texture image of assets/shader/ by file name; a 1x1 clear bitmap when it cannot be read. */
    public static android.graphics.Bitmap loadBitmap(android.content.Context context, String path) {
        android.graphics.Bitmap bitmap = null;
        try (java.io.InputStream in = context.getAssets().open("shader/" + path)) {
            bitmap = android.graphics.BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return bitmap != null ? bitmap : android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
    }

    /** Glide cache signature of the server's background thumbnails: it changes once a day, so they are fetched again daily. */
    public static int getCacheSignature() {
        return (int) (System.currentTimeMillis() / (24 * 60 * 60 * 1000L));
    }
}
