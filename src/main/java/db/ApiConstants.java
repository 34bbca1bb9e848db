package db;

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
    public static final String d = "rated";
    /** 1 when ads are removed. */
    public static final String KEY_REMOVE_ADS = "remove_ads";
    public static final String KEY_POSTER_COUNT = "poster_count";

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
}
