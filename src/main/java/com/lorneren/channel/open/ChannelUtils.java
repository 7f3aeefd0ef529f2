package com.lorneren.channel.open;

import android.content.Context;

import com.lorneren.helper.AppUtils;

/**
 * What a channel may ask of SuperSDK: context, current open id, language, UI thread. SuperSDK
 * fills the state through the setters.
 */
public class ChannelUtils {
    private static IChannel sChannel;
    private static String sOpenId;
    private static int sLanguage;

    public static void setChannel(IChannel channel) {
        sChannel = channel;
    }

    public static void setOpenId(String openId) {
        sOpenId = openId;
    }

    public static void setLanguage(int language) {
        sLanguage = language;
    }

    /**
     * The language last given to SuperSDK.changeLanguage, else the channel's default.
     */
    public static int getLanguage(Context ctx) {
        return sLanguage != 0 ? sLanguage : sChannel.getDefaultLanguage(ctx);
    }

    public static String getOpenId() {
        return sOpenId;
    }

    public static Context getContext() {
        return AppUtils.getContext();
    }

    /**
     * Always posts to the main looper, even from the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        AppUtils.runOnUiThread(runnable);
    }
}
