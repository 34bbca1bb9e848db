package com.google.android.ump;

import android.content.Context;

/** Stands in for UMP's ConsentDebugSettings (no debug geography here). */
public class ConsentDebugSettings {
    private ConsentDebugSettings() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
