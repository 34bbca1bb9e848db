package com.google.android.ump;

/** Stands in for UMP's ConsentForm (no form is shown here). */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
