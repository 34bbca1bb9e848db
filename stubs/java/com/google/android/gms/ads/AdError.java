package com.google.android.gms.ads;

/** Stands in for Google Mobile Ads' AdError: its message. */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
