package com.dradavik.gamesdk.pojo;

/**
 * money is a decimal amount, or "-1" when the payment must not be tracked.
 */
public class CavemanGameOrderResponsePojo {

    private String order_sn;
    private String money;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getMoney() {
        return money;
    }
}
