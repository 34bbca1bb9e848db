package com.selrevia.postermaker.activity;

import android.app.Activity;
import android.content.Context;

import g6.b_2;
import g6.c_2;
import g6.d_2;
import g6.e_2;

/**
 * Process-wide singleton around the c_2 returned by g6.f_2.a.
 */
public final class ConsentManager {
    private static ConsentManager instance;
    private final c_2 consentInformation;

    // Private constructor to prevent instantiation
    private ConsentManager(Context context) {
        consentInformation = g6.f_2.a(context);
    }

    // Singleton instance
    public static ConsentManager getInstance(Context context) {
        // The first caller's context is kept; later calls ignore theirs.
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    // Check if ads can be requested (based on consent status)
    public boolean canRequestAds() {
        return consentInformation.c();
    }

    // Request consent update
    public void requestConsent(Activity activity, ConsentFormCallback callback) {
        g6.a_2 debugSettings = new g6.a_2.a_3(activity).a();
        d_2 params = new d_2.a_2().b(debugSettings).a();

        // Success and failure both end in onConsentFormResult, so callers tell them apart only by
        // formError.
        consentInformation.a(activity, params,
                () -> loadConsentForm(activity, callback),
                formError -> invokeFailureCallback(callback, formError));
    }

    // Load consent form if necessary
    private static void loadConsentForm(Activity activity, ConsentFormCallback callback) {
        g6.f_2.b(activity, formError -> invokeCallback(callback, formError));
    }

    // Invoke callback on successful consent retrieval
    private static void invokeCallback(ConsentFormCallback callback, e_2 formError) {
        callback.onConsentFormResult(formError);
    }

    // Invoke callback on consent update failure
    private static void invokeFailureCallback(ConsentFormCallback callback, e_2 formError) {
        callback.onConsentFormResult(formError);
    }


    public boolean isPrivacyOptionsRequired() {
        // True only when b() equals REQUIRED.
        return consentInformation.b() == c_2.c_3.REQUIRED;
    }

    public void showPrivacyOptionsForm(Activity activity, b_2.a_2 listener) {

        g6.f_2.c(activity, listener);


    }

    // Callback interface for reporting consent form result
    public interface ConsentFormCallback {
        void onConsentFormResult(e_2 formError);
    }
}
