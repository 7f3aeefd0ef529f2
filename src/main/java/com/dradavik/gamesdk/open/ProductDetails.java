/*
 * Copies a Play SkuDetails into a plain value with no setters, so skuDetails2ProductDetails is the
 * only place its fields get values; an instance built any other way keeps nulls and 0.
 */
package com.dradavik.gamesdk.open;

import com.android.billingclient.api.SkuDetails;

/**
 * A store product: localePrice is the store's formatted price (e.g. "$4.99"), priceAmountMicros
 * the same amount in millionths of the currency unit.
 */
public class ProductDetails {

    private String productId;
    private String localePrice;
    private String currencyCode;
    /**
     * For example, a price of 4.99 is stored as 4,990,000 (4.99 × 1,000,000); divide by 1,000,000
     * to get currency units.
     */
    private long priceAmountMicros;
    private String description;

    /**
     * Returns null for a null input.
     */
    public static ProductDetails skuDetails2ProductDetails(SkuDetails skuDetails) {
        if (skuDetails == null) {
            return null;
        }
        ProductDetails details = new ProductDetails();
        // productId is the Play sku id, the same kind of id passed to queryProducts.
        details.productId = skuDetails.getSku();
        details.localePrice = skuDetails.getPrice();
        details.currencyCode = skuDetails.getPriceCurrencyCode();
        details.priceAmountMicros = skuDetails.getPriceAmountMicros();
        details.description = skuDetails.getDescription();
        return details;
    }

    public String getProductId() {
        return productId;
    }

    public String getLocalePrice() {
        return localePrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // String fields are concatenated directly, so a null one prints as the text null inside
        // its quotes, for example description='null'.
        return "ProductDetails{productId='" + productId + "', localePrice='" + localePrice
                + "', currencyCode='" + currencyCode + "', priceAmountMicros=" + priceAmountMicros
                + ", description='" + description + "'}";
    }
}
