package com.google.android.gms.ads;

/** Stands in for Google Mobile Ads' AdRequest (no ad server here: see stubs.ads.NoFill). */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
