/*
 * Loads and shows one app open ad whenever the app process returns to the foreground. The activity
 * callbacks keep currentActivity pointing at the last started or resumed activity, and the process
 * ON_START handler shows the cached ad over it unless that activity is Splash. A loaded ad is kept
 * in appOpenAd with its load time and counts as usable for four hours. After the ad is dismissed
 * it is dropped and a new load begins. Loading and showing are both skipped when the
 * "isAdsDisabled" preference is true or PREF_ENABLE equals 1.
 */
package com.selrevia.postermaker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.selrevia.postermaker.activity.Splash;
import com.selrevia.postermaker.utils.PreferenceClass;

import db.ApiConstants;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {


    /**
     * Static, so every instance shares it; it receives the new isShowingAd value whenever that flag
     * changes.
     */
    public static MutableLiveData<Boolean> showingState = new MutableLiveData<>();
    /**
     * Set true by onAdShowedFullScreenContent and false on dismissal; while it is true,
     * showAdIfAvailable starts no second show.
     */
    public static boolean isShowingAd = false;

    private AppOpenAd appOpenAd;
    /**
     * Last activity started or resumed; set to null when any activity is destroyed, so it can be
     * null when show is reached.
     */
    private Activity currentActivity;

    private PosterApplication application;

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Wall-clock milliseconds of the last successful load, read by isLoadedWithin.
     */
    private long loadTime;

    /** Registers for the activity callbacks and the process lifecycle (ON_START shows the ad). */
    public AppOpenManager(PosterApplication application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * With numHours 4 the window is 14,400,000 ms: an ad loaded 3 hours ago (10,800,000 ms)
     * passes, and one loaded 5 hours ago fails.
     */
    private boolean isLoadedWithin(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public void loadAd() {
        // The empty branches are the opt-out cases: nothing is requested when ads are disabled in
        // preferences or PREF_ENABLE holds 1.
        if (new PreferenceClass(PosterApplication.getInstance()).getBoolean("isAdsDisabled", false)) {

        } else if (new PreferenceClass(PosterApplication.getInstance()).getInt(ApiConstants.PREF_ENABLE, 0) == 1) {

        } else {

            // Prevents a second request while a fresh ad is already cached.
            if (isAdAvailable()) {
                return;
            }

            loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            AppOpenManager.this.appOpenAd = ad;
                            // The time is stamped on arrival, so the four-hour check counts from
                            // the load and not from the request.
                            AppOpenManager.this.loadTime = (new Date()).getTime();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                        }
                    };

            AppOpenAd.load(
                    application, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", createAdRequest(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }
    }
    public boolean isAdAvailable() {
        // Needs both a loaded ad and an age under four hours; a stale ad counts as absent, so the
        // next loadAd replaces it.
        return appOpenAd != null && isLoadedWithin(4);
    }
    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            // Dropping the shown ad makes isAdAvailable false, so the loadAd call
                            // below really fetches a replacement.
                            AppOpenManager.this.appOpenAd = null;
                            isShowingAd = false;
                            showingState.setValue(isShowingAd);

                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                            showingState.setValue(isShowingAd);
                        }
                    };

            // Attached before show is called so both handlers are in place for that call.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Repeats loadAd's two opt-out checks, because an ad loaded earlier can still be
            // cached after ads are turned off.
            if (new PreferenceClass(PosterApplication.getInstance()).getBoolean("isAdsDisabled", false)) {

            } else if (new PreferenceClass(PosterApplication.getInstance()).getInt(ApiConstants.PREF_ENABLE, 0) == 1) {

            } else {
                appOpenAd.show(currentActivity);
            }
        } else {
            // Reached while an ad is on screen or when none is fresh; loadAd returns at once if a
            // fresh ad exists.
            loadAd();
        }
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, not only the tracked one.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * Fires when the whole process comes to the foreground, not for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        {
            try {

                    // No ad is shown while the splash screen is the current activity.
                    if (currentActivity instanceof Splash) {

                    } else {
                        showAdIfAvailable();
                    }
            } catch (Exception exception) {
                // Any exception raised while showing is only logged.
                exception.printStackTrace();
            }
        }
    }

}
