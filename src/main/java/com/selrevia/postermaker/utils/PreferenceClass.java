/*
 * Wraps one private preferences file. Each instance looks it up once through the application
 * context, then reads booleans and ints with caller-given defaults and writes ints.
 */
package com.selrevia.postermaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: every instance reads and writes one preferences file.
 */
public class PreferenceClass {
    private static final String FILE_NAME = "poster_maker_prefs";

    private final SharedPreferences preferences;

    public PreferenceClass(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPrefernce() {
        return preferences;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply updates memory at once and disk in the background, so a following getInt sees the
        // value.
        preferences.edit().putInt(key, value).apply();
    }
}
