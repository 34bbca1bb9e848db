package com.selrevia.postermaker.billing;

import java.util.Arrays;
import java.util.List;

/**
 * Holds constants only and cannot be instantiated.
 */
public final class BillingConstants {
    /**
     * sku for remove ads
     */
    public static final String SKU_REMOVE_ADS = "com.selrevia.postermaker.premium";
    /**
     * sku for lifetime remove ads
     */
    public static final String SKU_REMOVE_LIFETIME_ADS = "com.selrevia.postermaker.premium.lifetime";

    /**
     * sku for subscription remove ads
     */
    public static final String SKU_MONTHLY_ADS = "com.selrevia.postermaker.premium.monthly";
    public static final String SKU_THREE_MONTHLY_ADS = "com.selrevia.postermaker.premium.threemonthly";
    public static final String SKU_SIX_MONTHLY_ADS = "com.selrevia.postermaker.premium.sixmonthly";
    public static final String SKU_YEARLY_ADS = "com.selrevia.postermaker.premium.yearly";
    /**
     * This id is in neither array, so getSkuList never returns it.
     */
    public static final String SKU_YEARLY_OFFER = "com.selrevia.postermaker.premium.offer_yearly";

    /**
     * key for storing Purchase Time
     */
    public static String purchaseTime = "purchase_time";
    /**
     * key for storing Order ID
     */
    public static String orderID = "order_id";
    /**
     * key for storing Purchase Token
     */
    public static String purchaseToken = "purchase_token";
    /**
     * key for storing SKU ID
     */
    public static String skuID = "sku_id";
    /**
     * key for storing Sku price
     */
    public static String skuPrice = "sku_price";
    /**
     * key for storing Sku Price Micro
     */
    public static String skuPriceMicro = "sku_price_micro";
    /**
     * key for storing Currency Code
     */
    public static String skuCurrencyCode = "sku_currency_code";

    /**
     * in-app (one-time) sku ids
     */
    private static final String[] IN_APP_SKU = {SKU_REMOVE_ADS, SKU_REMOVE_LIFETIME_ADS};

    /**
     * getSkuList returns subscription ids in this order.
     */
    private static final String[] SUBSCRIPTIONS_SKU = {SKU_MONTHLY_ADS, SKU_THREE_MONTHLY_ADS, SKU_SIX_MONTHLY_ADS, SKU_YEARLY_ADS};

    /**
     * constructor to prevent instantiating from outside.
     */
    private BillingConstants() {
    }

    /**
     * to get sku list according to Sku type
     *
     * @param itemType sku type, "inapp" or subscription
     * @return String list of sku item ids
     */
    public static List<String> getSkuList(String itemType) {
        // Any itemType other than exactly "inapp" gets the subscription list, and a null itemType
        // throws NullPointerException. The list is fixed-size and backed by the array, so add or
        // remove throws, while set changes the array for later callers.
        return itemType.equals("inapp") ? Arrays.asList(IN_APP_SKU) : Arrays.asList(SUBSCRIPTIONS_SKU);
    }
}
