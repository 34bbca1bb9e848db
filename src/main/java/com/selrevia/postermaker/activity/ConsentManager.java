package com.selrevia.postermaker.activity;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Process-wide singleton around the ConsentInformation returned by UserMessagingPlatform.getConsentInformation.
 */
public final class ConsentManager {
    private static ConsentManager instance;
    private final ConsentInformation consentInformation;

    // Private constructor to prevent instantiation
    private ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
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
        return consentInformation.canRequestAds();
    }

    // Request consent update
    public void requestConsent(Activity activity, ConsentFormCallback callback) {
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity).build();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings).build();

        // Success and failure both end in onConsentFormResult, so callers tell them apart only by
        // formError.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> loadConsentForm(activity, callback),
                formError -> invokeFailureCallback(callback, formError));
    }

    // Load consent form if necessary
    private static void loadConsentForm(Activity activity, ConsentFormCallback callback) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> invokeCallback(callback, formError));
    }

    // Invoke callback on successful consent retrieval
    private static void invokeCallback(ConsentFormCallback callback, FormError formError) {
        callback.onConsentFormResult(formError);
    }

    // Invoke callback on consent update failure
    private static void invokeFailureCallback(ConsentFormCallback callback, FormError formError) {
        callback.onConsentFormResult(formError);
    }


    public boolean isPrivacyOptionsRequired() {
        // True only when the status equals REQUIRED.
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {

        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);


    }

    // Callback interface for reporting consent form result
    public interface ConsentFormCallback {
        void onConsentFormResult(FormError formError);
    }
}
