package com.lorneren.open;

/**
 * The game's app id, app key and package number, given to SuperSDK.doInit.
 */
public class InitConfig {
    private final String appId;
    private final String appKey;
    private final String packetId;

    public InitConfig(String appId, String appKey, String packetId) {
        this.appId = appId;
        this.appKey = appKey;
        this.packetId = packetId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPacketId() {
        return packetId;
    }
}
