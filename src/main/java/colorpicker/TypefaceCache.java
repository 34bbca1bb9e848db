/*
 * Loads fonts from the assets font folder by file name and keeps each one in a static map, so
 * later requests for the same name reuse that instance.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {

    private static HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

        public static Typeface loadTypeface(String fontName, Context context) {
            Typeface typeface = typefaceCache.get(fontName);
            if (typeface == null) {
                String path = "font/" + fontName;
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), path);
                } catch (Exception e) {
                    // A failed load returns null without caching, so the next call for that name
                    // tries again.
                    return null;
                }
                typefaceCache.put(fontName, typeface);
            }
            return typeface;
        }

}
