package com.google.android.gms.ads.initialization;

/** Stands in for Google Mobile Ads' InitializationStatus (no ad networks here). */
public class InitializationStatus {
}
