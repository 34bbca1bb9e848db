package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Stands in for Google Play Billing's Purchase: an owned product (only a test can own one). */
public class Purchase {
    private final String productId;

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    Purchase(String productId) {
        this.productId = productId;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    /**
     * Always true, where the real class reports the purchase's actual acknowledgement state.
     */
    public boolean isAcknowledged() {
        return true;
    }

    public String getPurchaseToken() {
        return "token:" + productId;
    }

    public String getOriginalJson() {
        return "{\"productId\":\"" + productId + "\",\"purchaseState\":0,\"acknowledged\":true}";
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }
}
