package com.selrevia.postermaker.utils;

import android.content.Context;

/**
 * Stores a setting in the app's preferences file.
 */
public class Config {
    public static void SaveInt(String key, int value, Context context) {
        new PreferenceClass(context).putInt(key, value);
    }
}
