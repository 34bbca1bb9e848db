package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import stubs.billing.PlayStore;

/**
 * Stands in for Google Play Billing's BillingClient. It connects at once, answers product queries
 * from the product list in stubs/billing/products.json, knows no purchase (unless a test marks a
 * product owned in PlayStore) and ends every purchase flow unpaid. Listeners run on the main looper.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class ProductType {
        public static final String SUBS = "subs";
        public static final String INAPP = "inapp";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A no-op here; in the real library, build() fails unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK, "");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is dropped; the real client uses it to bind to the Play service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Setup always reports OK and onBillingServiceDisconnected is never called, whereas the real
     * client can fail or lose its connection.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(OK));
    }

    /**
     * Does nothing here; the real client closes its service connection.
     */
    public void endConnection() {
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            PlayStore.Product p = PlayStore.find(product.productId, product.productType);
            if (p != null) {
                found.add(new ProductDetails(p));
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(OK, found));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            PlayStore.Product p = PlayStore.find(sku, params.type);
            if (p != null) {
                found.add(new SkuDetails(p));
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(OK, found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (String id : PlayStore.owned(params.productType)) {
            purchases.add(new Purchase(id));
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(OK, purchases));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (String id : PlayStore.owned(params.productType)) {
            records.add(new PurchaseHistoryRecord());
        }
        main.post(() -> responseListener.onPurchaseHistoryResponse(OK, records));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(OK));
    }

    /** No payment can be made here: the flow ends as if the buyer backed out (or already owns it). */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code = PlayStore.isOwned(params.productId()) ? BillingResponseCode.ITEM_ALREADY_OWNED : BillingResponseCode.USER_CANCELED;
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(code, "No payment is possible here"), null));
        return OK;
    }
}
