package com.selrevia.postermaker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selrevia.postermaker.billing.InAppSingle;
import com.selrevia.postermaker.model.SliderResponse;
import com.selrevia.postermaker.model.Sku;

import java.util.List;

/**
 * The application: holds the remote settings, the one Volley queue and the billing singleton,
 * and creates the app-open ad manager.
 */
public class PosterApplication extends Application {

    private static PosterApplication instance;

    /** The one switch for interstitial and app-open ads. */
    public static boolean adsEnabled = true;
    public static boolean interstitialRequested;
    public static int offerVersion;
    /** Product id of the offer price and of the crossed-out price (slider response). */
    public static String subscriptionSku;
    public static String offerCheckSku;

    public String apiKey;
    public String baseUrl;
    public SliderResponse subscriptionResponse;
    public int limit;
    public List<Sku> skuList;
    public InAppSingle inAppPurchase;

    private RequestQueue requestQueue;
    private AppOpenManager appOpenManager;

    public interface AppLoadedCallback {
        void onAppLoaded();
    }

    public static PosterApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        apiKey = getString(R.string.api_key);
        baseUrl = db.ApiConstants.BASE_URL;
        inAppPurchase = InAppSingle.getInstance();
        appOpenManager = new AppOpenManager(this);
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        request.setTag(tag);
        requestQueue.add(request);
    }

    public void cancelRequests(String tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /** Called on the UI thread once the ads SDK is initialised. */
    public void onAdsInitialized(Activity activity) {
        if (adsEnabled) {
            appOpenManager.loadAd();
        }
    }

    /** The app is loaded once an activity asks, so the callback runs at once. */
    public void setAppLoadedCallback(Activity activity, AppLoadedCallback callback) {
        callback.onAppLoaded();
    }
}
