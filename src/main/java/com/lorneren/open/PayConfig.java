/*
 * Purchase request that the game fills. SuperSDK.doPay copies it field by field into a channel pay
 * config, with null for two extra slots, and the same object later goes into the pay report.
 */
package com.lorneren.open;

/**
 * A purchase request. cpOrder is the game's own order number.
 */
public class PayConfig {
    /**
     * Kept as a string exactly as given; nothing here parses it or checks it against the currency.
     */
    private String price;
    private String productId;
    private String productName;
    private String cpOrder;
    private String currency;
    /**
     * Role and server of the buyer, passed through unchanged to the channel config.
     */
    private GameInfo gameInfo;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }
}
