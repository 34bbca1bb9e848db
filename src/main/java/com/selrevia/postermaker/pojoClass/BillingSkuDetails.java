/*
 * Holds one store product's ID, type, display price, micro price, currency code and raw JSON, and
 * orders products by skuPriceMicro. The public fields and the setters write the same state.
 */
package com.selrevia.postermaker.pojoClass;

public class BillingSkuDetails implements Comparable<BillingSkuDetails> {

    public String skuID;
    public String skuType;
    public String skuPrice;
    public long skuPriceMicro;
    public String skuCurrencyCode;
    public String originalJson;

    /**
     * Starts every string field as empty rather than null, so the getters and toString give ""
     * until the field is set. skuPriceMicro stays 0.
     */
    public BillingSkuDetails() {
        this.skuID = "";
        this.skuType = "";
        this.skuPrice = "";
        this.skuCurrencyCode = "";
        this.originalJson = "";
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSkuCurrencyCode() {
        return skuCurrencyCode;
    }

    public String getSkuID() {
        return skuID;
    }

    public String getSkuPrice() {
        return skuPrice;
    }

    public long getSkuPriceMicro() {
        return skuPriceMicro;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public void setSkuCurrencyCode(String skuCurrencyCode) {
        this.skuCurrencyCode = skuCurrencyCode;
    }

    public void setSkuID(String skuID) {
        this.skuID = skuID;
    }

    public void setSkuPrice(String skuPrice) {
        this.skuPrice = skuPrice;
    }

    public void setSkuPriceMicro(long skuPriceMicro) {
        this.skuPriceMicro = skuPriceMicro;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    /**
     * Includes originalJson in full, so the output can be long.
     */
    @Override
    public String toString() {
        return "BillingSkuDetails{" +
                "skuID='" + skuID + '\'' +
                ", skuType='" + skuType + '\'' +
                ", skuPrice='" + skuPrice + '\'' +
                ", skuPriceMicro=" + skuPriceMicro +
                ", skuCurrencyCode='" + skuCurrencyCode + '\'' +
                ", originalJson='" + originalJson + '\'' +
                '}';
    }

    /**
     * Long.compare cannot overflow the way a subtraction of two longs could. For example, 990000
     * against 1990000 gives a negative result, so Collections.sort puts the cheaper item first.
     */
    @Override
    public int compareTo(BillingSkuDetails skuDetails) {
        return Long.compare(skuPriceMicro, skuDetails.getSkuPriceMicro());
    }
}
