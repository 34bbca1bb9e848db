/*
 * Declares three callbacks: a close event and a pro-time event, each with an int, and setup with
 * product details keyed by string.
 */
package com.selrevia.postermaker.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.Map;

/**
 * Callbacks of the limited-time offer dialog.
 */
public interface InAppOfferCall {
    void closeInApp(int value);

    void proTime(int value);

    void setupDone(Map<String, ProductDetails> productDetails);
}
