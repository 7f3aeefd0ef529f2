package com.lorneren.config;

import android.content.Context;

import com.lorneren.bean.InitData;
import com.lorneren.channel.ManifestInfo;

/**
 * Holds the manifest configuration and the init data from the super backend.
 */
public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();
    private Config mConfig;
    private InitData mInitData;

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public synchronized Config getConfig(Context ctx) {
        if (mConfig == null) {
            Object extra = ManifestInfo.getMetaData(ctx).get("CHANNEL_EXTRA");
            mConfig = new Config(extra == null ? null : String.valueOf(extra));
        }
        return mConfig;
    }

    /**
     * Null until SuperSDK.doInit has loaded it.
     */
    public InitData getInitData(Context ctx) {
        return mInitData;
    }

    public void setInitData(InitData initData) {
        mInitData = initData;
    }

    public static class Config {
        private final String channelExtra;

        Config(String channelExtra) {
            this.channelExtra = channelExtra;
        }

        /**
         * Manifest meta-data CHANNEL_EXTRA, or null when absent.
         */
        public String getChannelExtra() {
            return channelExtra;
        }
    }
}
