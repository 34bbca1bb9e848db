package com.selrevia.postermaker.activity;

import android.app.Activity;

import com.selrevia.postermaker.PosterApplication;
import com.selrevia.postermaker.R;
import com.selrevia.postermaker.utils.PreferenceClass;

import u3.j_2;
import u3.k_2;

/**
 * Holds at most one f4.a_2; showAd always leads to the listener, either at once or from b.
 */
public class InterstitialAdManager {

    OnFinishedListener listener;
    Activity activity;
    f4.a_2 interstitialAd;

    public InterstitialAdManager(Activity activity, OnFinishedListener listener){
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd(){
            String AD_UNIT_ID = activity.getString(R.string.interstitial_ad_unit_id);
        

            u3.f_2 adRequest = new u3.f_2.a_2().c();
        f4.a_2.b(activity, AD_UNIT_ID, adRequest,
                new f4.b_2() {
                    @Override
                    public void b(f4.a_2 ad) {
                        interstitialAd = ad;

                        // The callback is attached as soon as the ad arrives, before any showAd
                        // call.
                        interstitialAd.c(
                                new j_2() {
                                    @Override
                                    public void c(u3.a_2 adError) {
                                        // Cleared so the next showAd starts a new load.
                                        interstitialAd = null;

                                    }

                                    @Override
                                    public void a() {

                                    }

                                    @Override
                                    public void b() {
                                        // Cleared before the listener runs, so a showAd inside
                                        // onFinished loads a fresh ad.
                                        interstitialAd = null;

                                        onAdFinished();
                                    }

                                    @Override
                                    public void d() {

                                    }

                                    @Override
                                    public void e() {


                                    }
                                });
                    }

                    @Override
                    public void a(k_2 loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    public void onAdFinished(){
        listener.onFinished();
    }

    public void showAd(){

        // With no ad ready, a load starts unless ads are disabled, and the listener still runs
        // immediately, so callers never wait. interstitialRequested marks that a load was started.
        if (interstitialAd != null) {
            // With ads disabled the listener runs without showing anything.
            if (!new PreferenceClass(activity).getBoolean("isAdsDisabled", false)){
                interstitialAd.e(activity);
            } else {
                onAdFinished();
            }
            PosterApplication.interstitialRequested =false;
        } else {
                if (!new PreferenceClass(activity).getBoolean("isAdsDisabled", false)){
                    loadAd();
                    
                    PosterApplication.interstitialRequested =true;
                }
            onAdFinished();
        }
    }
}
