package com.google.android.gms.ads;

/** Stands in for Google Mobile Ads' LoadAdError: why an ad did not load. */
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
