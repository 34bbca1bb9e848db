/*
 * Loads and shows one interstitial for a given activity and reports completion through
 * OnFinishedListener. loadAd requests an ad using the unit id from string resources. When the ad
 * arrives, it attaches the full-screen callback that clears the ad and notifies the listener.
 * showAd shows the cached ad unless the "isAdsDisabled" preference is set, and it keeps
 * PosterApplication.interstitialRequested in step: false once a cached ad was found, true after it
 * starts a new load. Call loadAd ahead of time so an ad can be ready when showAd runs.
 */
package com.selrevia.postermaker.activity;

import android.app.Activity;

import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.utils.PreferenceClass;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Holds at most one InterstitialAd; showAd always leads to the listener, either at once or from
 * onAdDismissedFullScreenContent.
 */
public class InterstitialAdManager {

    OnFinishedListener listener;
    Activity activity;
    /**
     * Null until a load succeeds, and null again after the ad is dismissed, fails to show or fails
     * to load.
     */
    InterstitialAd interstitialAd;

    public InterstitialAdManager(Activity activity, OnFinishedListener listener){
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd(){
            String AD_UNIT_ID = activity.getString(R.string.interstitial_ad_unit_id);
        

            AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, AD_UNIT_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The callback is attached as soon as the ad arrives, so each show of it
                        // ends in onAdFinished.
                        interstitialAd = ad;

                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Clearing the ad before notifying means a later showAd
                                        // takes the no-ad path and starts a fresh load.
                                        interstitialAd = null;
                                        onAdFinished();
                                    }

                                    @Override
                                    public void onAdClicked() {

                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        interstitialAd = null;

                                        onAdFinished();
                                    }

                                    @Override
                                    public void onAdImpression() {

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {


                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * The one exit to the caller's listener, reached from every finishing path in showAd and the
     * full-screen callback.
     */
    public void onAdFinished(){
        listener.onFinished();
    }

    public void showAd(){

        if (interstitialAd != null) {
            // With ads disabled, the cached ad stays unused and the caller continues at once.
            if (!new PreferenceClass(activity).getBoolean("isAdsDisabled", false)){
                interstitialAd.show(activity);
            } else {
                onAdFinished();
            }
            // Reset whenever a cached ad was present, whether or not it was shown.
            PosterApplication.interstitialRequested =false;
        } else {
                // Without a cached ad the caller never waits: a load is started for the next call
                // if ads are enabled, and the listener runs straight away.
                if (!new PreferenceClass(activity).getBoolean("isAdsDisabled", false)){
                    loadAd();
                    
                    PosterApplication.interstitialRequested =true;
                }
            onAdFinished();
        }
    }
}
