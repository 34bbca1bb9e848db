/*
 * Static helpers for the colour picker: checking that a context can still host views, converting
 * between int colours and hex strings, building a hue spectrum bitmap, and small resource,
 * keyboard, asset and dp conversions. parseColors and parseColorString turn loosely formatted
 * colour strings into ints and fall back to white when they cannot read them. toHexStrings,
 * toArgbHex, toRgbHex and lastSixChars go the other way or reshape hex text.
 */
package colorpicker;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selrevia.postermaker.view.gradient.GradientColor;

import java.io.InputStream;


public class ColorUtils {
    public static GradientColor firstGradient;
    public static GradientColor secondGradient;

    /**
     * A context that is not an activity counts as valid; an activity counts only while it is
     * neither finishing nor destroyed.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            return !activity.isDestroyed() && !activity.isFinishing();
        }

        return true;
    }

    /** Max of 255 - 0 */
    public static int clampByte(int value) {
        // For example, 300 becomes 255 and -4 becomes 0.
        if (value < 0) return 0;
        return Math.min(value, 255);
    }

    /** Integer to #XXXXXX */
    public static String[] toHexStrings(int[] rgbIntColors) {
        // Alpha is masked off and digits are upper case: 0xFF00FF00 gives '#00FF00' and 1 gives
        // '#000001'.
        String[] hexColours = new String[rgbIntColors.length];
        // Convert RGB integer values to hex strings
        int i = 0;
        for (int rgb : rgbIntColors) {
            try {
                // Ensure that only RGB values are considered (excluding alpha)
                int rgbValue = rgb & 0xFFFFFF;
                // Format the hex value with leading zeros and always 6 digits
                hexColours[i] = String.format("#%06X", rgbValue);

                i++;
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Not a number: " + rgb + " at index " + i, e);
            }
        }

        return hexColours;
    }

    public static String normalizeColor(String colorStr) {
        if (colorStr == null || colorStr.isEmpty()) return "";
        // Six or more characters only gain a leading '#' ("ff0000" gives "#ff0000"). Shorter ones
        // do too ("abc" gives "#abc"), except the zero value "0", which stays as it is.
        if (colorStr.length() > 5) {
            if (!colorStr.startsWith("#"))
                colorStr = join("#", colorStr);
        } else if (!colorStr.startsWith("#") && !colorStr.equals("0"))
            colorStr = join("#", colorStr);
        return colorStr;
    }

    public static String join(String one, String two) {
        StringBuilder builder = new StringBuilder();
        builder.append(one);
        builder.append(two);
        return builder.toString();
    }

    /**create Bimmap*/
    public static Bitmap createHueBitmap(int w, int h) {
        // Hue runs along the longer side: with w 360 and h 10, column x gets hue x degrees, the
        // same all the way down; when h is at least w, rows vary instead. RGB_565 keeps each
        // colour at reduced precision.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        float hue_X, hue_Y;
        int pixel;

        for (int x = 0; x < w; x++) {
            hue_X = (w > h) ? (x * 360f / w) : 0f;

            for (int y = 0; y < h; y++) {
                hue_Y = (w <= h) ? (y * 360f / h) : hue_X;

                pixel = Color.HSVToColor(new float[]{
                        hue_Y, 1f, 1f
                });

                bitmap.setPixel(x, y, pixel);
            }
        }
        return bitmap;
    }

    /**Android Context compat #00 to rgb*/
    public static int getColorCompat(Context context, int color) {
        int  result;
        // Context.getColor exists from API 23 (M); older releases use Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = context.getColor(color); //android.R.color.white
        } else {
            result = context.getResources().getColor(color);
        }
        return result;
    }
    /**Android Context compat drawable*/
    public static Drawable getDrawableCompat(Context context, int vector) {

        return context.getDrawable(vector);
    }

    /**Android Context compat dp*/
    public static float dpToPx(float dp) {
        // Uses the system density, so 10 dp on a density of 2.75 gives 27.5 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return dp * density;
    }

    public static void hideKeyboard(Context context,View view) {
        if (!isContextValid(context)) return;
        // The window token comes from the given view; nothing happens for an invalid context or a
        // missing service.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String readAssetText(final Context context, final String name) {
        InputStream inputStream;
        try {
            // Open the file from the assets folder
            inputStream = context.getAssets().open(name);

            // Read the file content into a byte array
            byte[] buffer = new byte[inputStream.available()];
            // The buffer is sized by available() and filled by one read call.
            inputStream.read(buffer);

            inputStream.close();

            // Convert the byte array to a String using UTF-8 encoding
            return new String(buffer, "UTF-8");
        } catch (Throwable e) {
            // Any failure, including a missing asset, is printed and turns into an empty string.
            e.printStackTrace();
        }
        return "";
    }

    /**String Colors To Int Colors
     * @param colorArray ("0" or "#000000")
     * @return int colors*/
    public static int[] parseColors(String[] colorArray) {
        // Parse colors
        int[] rgbIntColors = new int[colorArray.length];
        int i = 0;
        for (String gradient : colorArray) {
            // Null or empty entries become white; the others go through normalizeColor first, so
            // bare hex gains a '#'.
            if (gradient == null || gradient.isEmpty()) {
                gradient = "#ffffff";
            } else {
                gradient = normalizeColor(gradient);
            }

            try {
                // Entries whose parsing throws NumberFormatException, such as '-1.5', fall back to
                // white.
                rgbIntColors[i++] = parseColorString(gradient);
            } catch (NumberFormatException e) {
                rgbIntColors[i++] = Color.parseColor("#ffffff");
            }
        }

        return rgbIntColors;
    }

    public static int parseColorString(final String gradient) {
        // Examples: '#abc' becomes '#aabbcc'; '#-16777216' loses its '#' and is parsed as the
        // integer -16777216; 'ff0000' is retried as '#ff0000'; '#xyz' gives white; '0' gives 0,
        // which is transparent black. Eight-digit hex is read with alpha first.
        if (!gradient.isEmpty()) {
            if (gradient.startsWith("#-")) {
                return parseColorString(gradient.replace("#", ""));
            } else if (gradient.startsWith("#") && gradient.matches("^#([a-fA-F0-9]{3}|[a-fA-F0-9]{6}|[a-fA-F0-9]{8})$")) {
                // The platform parser takes no three-digit form, so "#abc" is read as "#aabbcc".
                return Color.parseColor(gradient.length() == 4 ? gradient.replaceAll("([a-fA-F0-9])", "$1$1") : gradient);
            } else if (gradient.matches("^-\\d*\\.?\\d+$")) {
                return Integer.parseInt(gradient);
            } else if (gradient.startsWith("#")) {
                return Color.parseColor("#ffffff");
            } else if (gradient.equals("0")) {
                return Integer.parseInt(gradient);
            } else {
                String fixedHex = join("#", gradient);
                try {
                    if (fixedHex.matches("^#([a-fA-F0-9]{3}|[a-fA-F0-9]{6}|[a-fA-F0-9]{8})$")) {
                        return parseColorString(fixedHex);
                    } else {
                        return Color.parseColor("#ffffff");
                    }
                } catch (NumberFormatException e) {
                    return Color.parseColor("#ffffff");
                }
            }
        }
        // Empty input gives white.
        return Color.parseColor("#ffffff");
    }

    /**  ffffffff # */
    public static String toArgbHex(String color) {
        String fixedHex = color;
        if(fixedHex==null||fixedHex.isEmpty()) fixedHex = "#ffffffff";
        if(fixedHex.startsWith("#"))fixedHex = fixedHex.substring(1);
        // Pads on the left with 'f' up to eight digits, so 'ff0000' becomes '#ffff0000', an opaque
        // colour; longer input is kept whole.
        if(fixedHex.length()<8) {
            StringBuilder sb = new StringBuilder(fixedHex);

            while (sb.length() < 8)
                sb.insert(0, "f");                   // "123" => "fffff123"

            fixedHex = sb.toString();
        }
        if(!fixedHex.startsWith("#")) fixedHex = "#"+fixedHex;
        return fixedHex;
    }

    /** Short => ffffff # */
    public static String toRgbHex(String color) {
        if(color==null||color.isEmpty()) color = "#ffffff";
        if(color.startsWith("#"))color = color.substring(1);
        // Here 'abc' becomes '#fffabc', not '#aabbcc' as in parseColorString; input of six or more
        // digits only gains the '#'.
        if(color.length()<6) {
            StringBuilder sb = new StringBuilder(color);

            while (sb.length() < 6)
                sb.insert(0, "f");// "123" => "fff123"

            color = sb.toString();
        }
        if(!color.startsWith("#")) color = "#"+color;
        return color;
    }

    public static String lastSixChars(String input) {
        if (input == null) {
            return "";
        } else {
            // Drops characters from the front until six remain, so 'ffaabbcc' gives 'aabbcc';
            // shorter strings come back unchanged.
            while(input.length() > 6) {
                input = input.substring(1);
            }
        }

        return input;
    }
}
