package com.android.billingclient.api;

import stubs.billing.PlayStore;

/** Stands in for Google Play Billing's SkuDetails: one product of the stand-in's product list. */
public class SkuDetails {
    private final PlayStore.Product product;

    SkuDetails(PlayStore.Product product) {
        this.product = product;
    }

    public String getSku() {
        return product.id;
    }

    public String getTitle() {
        return product.title;
    }

    public String getPrice() {
        return product.formattedPrice();
    }
}
