package imagesearch;

import android.net.Uri;

import db.ApiConstants;

/**
 * The address of the image search results page for a query, on the app's server.
 */
public class SearchUrlBuilder {
    public static String build(String query) {
        return ApiConstants.SERVER_URL + "search?q=" + Uri.encode(query);
    }
}
