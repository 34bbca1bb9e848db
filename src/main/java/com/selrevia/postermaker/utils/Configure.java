package com.selrevia.postermaker.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Price texts, the offer's percentage and the download folders.
 */
public class Configure {

    /** The price with its currency code; a whole price drops ".00" (4.0 USD gives "USD 4"). */
    public static String priceReplaceLastDigits(float price, String currencyCode) {
        String text = String.format(Locale.US, "%.2f", price);
        if (price % 1 == 0)
            text = text.replace(".00", "");
        return currencyCode + " " + text;
    }

    /** Percentage saved by paying offerPriceMicros for months months instead of basePriceMicros a month. */
    public static int offerPriceCalculation(long basePriceMicros, int months, long offerPriceMicros) {
        return (int) Math.ceil((100 - ((offerPriceMicros / 1000000f) / months * 100) / (basePriceMicros / 1000000f)));
    }

    public static String capitalize(String text) {
        if (text == null || text.isEmpty())
            return text;
        return text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1);
    }

    public static File GetFontDir(Context context) {
        return new File(context.getExternalFilesDir(null), "Fonts");
    }

    public static File GetStickerDirDownload(Context context) {
        return new File(context.getExternalFilesDir(null), "Stickers");
    }
}
