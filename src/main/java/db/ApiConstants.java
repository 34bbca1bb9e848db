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

    /** Glide cache signature of the server's background thumbnails: it changes once a day, so they are fetched again daily. */
    public static int getCacheSignature() {
        return (int) (System.currentTimeMillis() / (24 * 60 * 60 * 1000L));
    }
}
