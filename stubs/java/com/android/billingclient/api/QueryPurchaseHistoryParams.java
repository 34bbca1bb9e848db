package com.android.billingclient.api;

/** Stands in for Google Play Billing's QueryPurchaseHistoryParams: the product type asked for. */
public class QueryPurchaseHistoryParams {
    final String productType;

    private QueryPurchaseHistoryParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchaseHistoryParams build() {
            // No check here; the real builder throws when no type is set.
            return new QueryPurchaseHistoryParams(productType);
        }
    }
}
