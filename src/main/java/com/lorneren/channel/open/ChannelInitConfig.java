/*
 * Mutable holder of channel init settings: appId, appKey, merId, packetId, a free-form extra and a
 * debug flag. The strings stay null until set through setters.
 */
package com.lorneren.channel.open;

/**
 * <pre>
 *     desc   : 初始化时的配置
 * </pre>
 */
public class ChannelInitConfig {

    private String appId;
    private String appKey;
    private String merId;
    private String packetId;

    private String extra;

    /**
     * Debug is off unless setDebug(true) is called.
     */
    private boolean debug = false;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public String toString() {
        // Prints every field, appKey included, with strings in single quotes and unset ones as
        // null.
        return "ChannelInitConfig{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", merId='" + merId + '\'' +
                ", packetId='" + packetId + '\'' +
                ", extra='" + extra + '\'' +
                ", debug=" + debug +
                '}';
    }
}
