/*
 * Mutable holder for the details of one purchase, filled in by the game before it asks to pay.
 * Every field is a string, stored and returned through a matching getter and setter with no
 * validation, trimming or conversion.
 */
package com.dradavik.gamesdk.open;

/**
 * What the game pays for. currencyAmount starts as "" because the order request reads it
 * without a null check.
 */
public class SdkPayInfo {

    private String cpOrderSn;
    /**
     * Unlike currencyAmount, this field and the others below start as null until their setter is
     * called.
     */
    private String skuId;
    private String currencyAmount = "";
    private String currencyType;
    private String gameServer;
    private String goodsName;
    private String roleName;
    private String roleId;
    /**
     * An extra value carried with the purchase as is; nothing here parses or checks it.
     */
    private String ext;

    public String getCpOrderSn() {
        return cpOrderSn;
    }

    public void setCpOrderSn(String cpOrderSn) {
        this.cpOrderSn = cpOrderSn;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getCurrencyAmount() {
        return currencyAmount;
    }

    /**
     * Accepts null, which replaces the empty-string default given on the field, so the amount is
     * only "" until this setter is first called.
     */
    public void setCurrencyAmount(String currencyAmount) {
        this.currencyAmount = currencyAmount;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getGameServer() {
        return gameServer;
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
