package com.lorneren.channel;

/**
 * <pre>
 *     desc   : 渠道的常量定义
 * </pre>
 */
class ChannelConstants {

    /**
     * 是否支持静默登录
     */
    static final String SILENT_LOGIN = "SILENT_LOGIN";

    /**
     * 是否支持广告
     */
    static final String CHANNEL_ENABLE_AD = "CHANNEL_ENABLE_AD";
    /**
     * 是否支持静默登录的键值对
     */
    static final String CHANNEL_ENABLE_SILENT_LOGIN = "CHANNEL_ENABLE_SILENT_LOGIN";
}
