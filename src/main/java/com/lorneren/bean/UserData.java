/*
 * Read-only holder of the backend user: it has no setters, and SuperSDK copies openId, token,
 * areaId, sign and timestamp into the game's UserInfo after each channel login.
 */
package com.lorneren.bean;

/**
 * The super backend's user for a channel login.
 */
public class UserData {
    /**
     * SuperSDK also stores this in ChannelUtils for channel code.
     */
    private String openId;
    private String token;
    private String areaId;
    private long timestamp;
    private String sign;

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public String getAreaId() {
        return areaId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
