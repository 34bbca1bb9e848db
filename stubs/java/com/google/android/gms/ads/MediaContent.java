package com.google.android.gms.ads;

/** Stands in for Google Mobile Ads' MediaContent. */
public interface MediaContent {
    VideoController getVideoController();
}
