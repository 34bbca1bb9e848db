/*
 * Orders by skuPriceMicro: compareTo is negative when this price is lower than the other item's
 * price.
 */
package com.selrevia.postermaker.pojoClass;

public class BillingPriceComparator implements Comparable<BillingSkuDetails> {


    public long skuPriceMicro;

    @Override
    public int compareTo(BillingSkuDetails skuDetails) {
        return Long.compare(skuPriceMicro, skuDetails.getSkuPriceMicro());
    }
}
