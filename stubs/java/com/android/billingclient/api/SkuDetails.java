/*
 * Stand-in for the Play Billing library (3.0.x API shape): one product of the catalogue.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku, price, currency, description;
    private final long micros;

    SkuDetails(String sku, String price, long micros, String currency, String description) {
        this.sku = sku;
        this.price = price;
        this.micros = micros;
        this.currency = currency;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return micros;
    }

    public String getPriceCurrencyCode() {
        return currency;
    }

    public String getDescription() {
        return description;
    }
}
