/*
 * Store product entry that a product query returns. It is a plain holder with setters for every
 * field, but getters only for id, price, currency and display price. toString includes local
 * price, local currency, description and micros, and leaves out the display price.
 */
package com.lorneren.open;

/**
 * A store product. Price and display price both hold the store's formatted price.
 */
public class ProductInfo {
    private String productId;
    private String price;
    private String currency;
    private String displayPrice;
    private String localPrice;
    private String localCurrency;
    private String description;
    /**
     * Price in millionths of the currency unit, so 1990000 means 1.99; it is 0 when never set.
     */
    private long priceAmountMicros;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public void setLocalPrice(String localPrice) {
        this.localPrice = localPrice;
    }

    public void setLocalCurrency(String localCurrency) {
        this.localCurrency = localCurrency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    @Override
    public String toString() {
        // An unset string prints as null inside the quotes, e.g. productId='null'.
        return "ProductInfo{productId='" + productId + "', price='" + price + "', currency='"
                + currency + "', localPrice='" + localPrice + "', localCurrency='" + localCurrency
                + "', description='" + description + "', priceAmountMicros=" + priceAmountMicros
                + '}';
    }
}
