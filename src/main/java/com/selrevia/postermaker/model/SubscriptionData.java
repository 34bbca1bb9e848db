package com.selrevia.postermaker.model;

import java.util.ArrayList;

import t7.a_2;
import t7.c_2;

/**
 * A single subscription offer, with its SKU strings and nested Sku and SliderData lists. Unlike
 * StickerInfo and TextInfo, it does not implement Parcelable.
 */
public class SubscriptionData {

    @c_2("id")
    @a_2
    private int id;

    @c_2("image_sku")
    @a_2
    private String imageSku;

    @c_2("offer_sku")
    @a_2
    private String offerSku;

    @c_2("offer_time")
    @a_2
    private String offerTime;

    @c_2("offer_version")
    @a_2
    private String offerVersion;

    @c_2("old_sku")
    @a_2
    private String oldSku;

    @c_2("sku")
    @a_2
    private ArrayList<Sku> sku;

    @c_2("sku_desc")
    @a_2
    private String skuDesc;

    @c_2("slider")
    @a_2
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
     * Returns the stored list, not a copy, so any changes a caller makes show up here. getSlider
     * works the same way, and both setters keep the list they are given.
     */
    public ArrayList<Sku> getSku() {
        return sku;
    }

    public String getSkuDesc() {
        return skuDesc;
    }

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
