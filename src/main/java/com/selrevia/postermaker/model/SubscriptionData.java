/*
 * Describes one entry of SliderResponse's data list as deserialized by Gson: an id, several SKU
 * and offer strings, a description, and two nested lists of Sku and SliderData objects, each bound
 * to its JSON key by @SerializedName. Only getters and setters are present, and no validation or
 * defaults are applied. Fields absent from the JSON therefore stay null or 0.
 */
package com.selrevia.postermaker.model;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionData {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("image_sku")
    @Expose
    private String imageSku;

    @SerializedName("offer_sku")
    @Expose
    private String offerSku;

    @SerializedName("offer_time")
    @Expose
    private String offerTime;

    @SerializedName("offer_version")
    @Expose
    private String offerVersion;

    @SerializedName("old_sku")
    @Expose
    private String oldSku;

    /**
     * Gson creates the nested lists only when their key is present; otherwise getSku and getSlider
     * return null.
     */
    @SerializedName("sku")
    @Expose
    private ArrayList<Sku> sku;

    @SerializedName("sku_desc")
    @Expose
    private String skuDesc;

    @SerializedName("slider")
    @Expose
    private ArrayList<SliderData> slider;

    public int getId() {
        return id;
    }

    public String getImageSku() {
        return imageSku;
    }

    public String getOfferSku() {
        return offerSku;
    }

    public String getOfferTime() {
        return offerTime;
    }

    public String getOfferVersion() {
        return offerVersion;
    }

    public String getOldSku() {
        return oldSku;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it alter this object's state.
     */
    public ArrayList<Sku> getSku() {
        return sku;
    }

    public String getSkuDesc() {
        return skuDesc;
    }

    /**
     * Like getSku, this hands out the live list rather than a copy.
     */
    public ArrayList<SliderData> getSlider() {
        return slider;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageSku(String imageSku) {
        this.imageSku = imageSku;
    }

    public void setOfferSku(String offerSku) {
        this.offerSku = offerSku;
    }

    public void setOfferTime(String offerTime) {
        this.offerTime = offerTime;
    }

    public void setOfferVersion(String offerVersion) {
        this.offerVersion = offerVersion;
    }

    public void setOldSku(String oldSku) {
        this.oldSku = oldSku;
    }

    public void setSku(ArrayList<Sku> sku) {
        this.sku = sku;
    }

    public void setSkuDesc(String skuDesc) {
        this.skuDesc = skuDesc;
    }

    public void setSlider(ArrayList<SliderData> slider) {
        this.slider = slider;
    }
}
