package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import stubs.billing.PlayStore;

/**
 * Stands in for Google Play Billing's ProductDetails: one product of the stand-in's product list,
 * a subscription with one offer of one pricing phase, or a one-time product.
 */
public class ProductDetails {
    private final PlayStore.Product product;

    ProductDetails(PlayStore.Product product) {
        this.product = product;
    }

    public String getProductId() {
        return product.id;
    }

    public String getName() {
        return product.title;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        if (!BillingClient.ProductType.SUBS.equals(product.type)) {
            return null;
        }
        return Collections.singletonList(new SubscriptionOfferDetails());
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        if (!BillingClient.ProductType.INAPP.equals(product.type)) {
            return null;
        }
        return new OneTimePurchaseOfferDetails();
    }

    public class SubscriptionOfferDetails {
        public String getOfferToken() {
            // A made-up token built from the product id, not one issued by Play.
            return product.id + ":base";
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }

    public class PricingPhases {
        public List<PricingPhase> getPricingPhaseList() {
            // Always a single phase, while real subscriptions can list several, such as a trial
            // before the paid price.
            return Collections.singletonList(new PricingPhase());
        }
    }

    public class PricingPhase {
        public long getPriceAmountMicros() {
            return product.priceMicros;
        }

        public String getPriceCurrencyCode() {
            return product.currency;
        }

        public String getFormattedPrice() {
            return product.formattedPrice();
        }

        public String getBillingPeriod() {
            return product.billingPeriod;
        }
    }

    public class OneTimePurchaseOfferDetails {
        public long getPriceAmountMicros() {
            return product.priceMicros;
        }

        public String getFormattedPrice() {
            return product.formattedPrice();
        }
    }
}
