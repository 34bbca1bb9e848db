package com.selrevia.postermaker.billing;

/**
 * Receives billing outcomes: a purchased sku, an error message, or lack of support.
 */
public interface BillingUpdatesListener {
    /**
     * @param sku String
     *            for success payment
     */
    void onBillingPurchase(String sku);

    /**
     * @param message String for show error to user
     */
    void onBillingError(String message);

    /**
     * @param productType boolean product type flag
     */
    void onBillingNotSupported(boolean productType);
}
