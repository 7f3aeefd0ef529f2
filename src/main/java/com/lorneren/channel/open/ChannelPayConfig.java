/*
 * Mutable pay request for a channel. It holds price, product id and name, order, currency, extra
 * and mark as strings, plus a GameInfo. It is filled either through the full constructor or
 * through setters.
 */
package com.lorneren.channel.open;

import com.lorneren.open.GameInfo;

/**
 * <pre>
 *     desc   : 渠道支付的配置
 * </pre>
 */
public class ChannelPayConfig {
    /**
     * 价格
     */
    private String price;
    /**
     * 产品id
     */
    private String productId;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 订单号
     */
    private String order;
    /**
     * 币种
     */
    private String currency;
    /**
     * 额外参数
     */
    private String extra;
    /**
     * 标记
     */
    private String mark;

    /**
     * Stored by reference; the caller's GameInfo object is shared, not copied.
     */
    private GameInfo gameInfo;

    /**
     * Leaves every field null for setter-style filling.
     */
    public ChannelPayConfig() {
    }

    /**
     * Arguments go in the order price, productId, productName, order, currency, extra, mark,
     * gameInfo. All seven leading ones are strings, so swapping two still compiles.
     */
    public ChannelPayConfig(String price, String productId, String productName, String order, String currency, String extra, String mark, GameInfo gameInfo) {
        this.price = price;
        this.productId = productId;
        this.productName = productName;
        this.order = order;
        this.currency = currency;
        this.extra = extra;
        this.mark = mark;
        this.gameInfo = gameInfo;
    }

    /**
     * Price stays a string, e.g. "0.99"; nothing here parses or checks it.
     */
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

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    @Override
    public String toString() {
        // gameInfo is printed through its own toString, or as null when unset.
        return "ChannelPayConfig{" +
                "price='" + price + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", order='" + order + '\'' +
                ", currency='" + currency + '\'' +
                ", extra='" + extra + '\'' +
                ", mark='" + mark + '\'' +
                ", gameInfo=" + gameInfo +
                '}';
    }

}
