/*
 * Callback that InterstitialAdManager calls once an ad finishes or is skipped.
 */
package com.selrevia.postermaker.activity;

public interface OnFinishedListener {
    void onFinished();
}
