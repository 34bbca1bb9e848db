package com.google.android.gms.ads.rewarded;

/** Stands in for Google Mobile Ads' RewardItem (never handed out: no rewarded ad loads here). */
public interface RewardItem {
}
