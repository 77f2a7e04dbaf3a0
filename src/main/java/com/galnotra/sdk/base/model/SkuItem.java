package com.galnotra.sdk.base.model;

import java.io.Serializable;

/**
 * A store product as the web bridge lists it (Bundle key "skus"): type ("inapp"/"subs"), title,
 * description, formatted price and product id.
 */
public class SkuItem implements Serializable {
    private final String type;
    private final String title;
    private final String description;
    private final String price;
    private final String sku;

    public SkuItem(String type, String title, String description, String price, String sku) {
        this.type = type;
        this.title = title;
        this.description = description;
        this.price = price;
        this.sku = sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }
}
