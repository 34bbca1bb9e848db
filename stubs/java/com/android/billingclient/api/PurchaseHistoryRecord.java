package com.android.billingclient.api;

/** Stands in for Google Play Billing's PurchaseHistoryRecord: a product bought once. */
public class PurchaseHistoryRecord {
    PurchaseHistoryRecord() {
    }
}
