package com.selrevia.postermaker.model;

import serialization.ApiField;
import serialization.ApiName;

/**
 * Pairs a numeric id with the SKU string the API sends as "offer_sku".
 */
public class Sku {

    @ApiField
    @ApiName(value = "id")
    private int id;
    @ApiField
    @ApiName(value = "offer_sku")
    private String offerSku;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOfferSku() {
        return offerSku;
    }

    public void setOfferSku(String offerSku) {
        this.offerSku = offerSku;
    }
}
