/*
 * Mutable pay outcome that BaseChannel.callbackPaySuccess hands to the pay listener's onSuccess.
 * It carries price, order, product id, currency and mark as strings.
 */
package com.lorneren.channel.open;

/**
 * <pre>
 *     desc   : 渠道支付的结果
 * </pre>
 */
public class ChannelPayResult {

    /**
     * There is only the default constructor, so every field is null until its setter is called.
     */
    private String price;
    private String order;
    private String productId;
    private String currency;
    private String mark;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public String toString() {
        // Unset fields print as null, and strings appear in single quotes.
        return "ChannelPayResult{" +
                "price='" + price + '\'' +
                ", order='" + order + '\'' +
                ", productId='" + productId + '\'' +
                ", currency='" + currency + '\'' +
                ", mark='" + mark + '\'' +
                '}';
    }
}
