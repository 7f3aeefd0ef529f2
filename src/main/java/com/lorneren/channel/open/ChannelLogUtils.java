/*
 * Static facade for channel logging. Each method passes its tag, message, format arguments or
 * throwable unchanged to the LogUtil method of the same name, so levels, enablement and formatting
 * all come from LogUtil.
 */
package com.lorneren.channel.open;

import com.lorneren.util.LogUtil;

/**
 * <pre>
 *     desc   : 所有日志工具类，渠道可以从该类获取对应的接口进行输出日志
 * </pre>
 */
public class ChannelLogUtils {

    public static String makeLogTag(String tag) {
        // Make a tag once and keep it in a static field, as ChannelAdManager does.
        return LogUtil.makeLogTag(tag);
    }

    public static boolean isLogEnable() {
        return LogUtil.isLogEnable();
    }

    public static void v(String tag, String msg) {
        LogUtil.v(tag, msg);
    }

    /**
     * args are passed on as varargs, and LogUtil does any formatting.
     */
    public static void v(String tag, String msg, Object... args) {
        LogUtil.v(tag, msg, args);
    }

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void d(String tag, String msg, Object... args) {
        LogUtil.d(tag, msg, args);
    }

    public static void i(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void i(String tag, String msg, Object... args) {
        LogUtil.i(tag, msg, args);
    }

    public static void w(String tag, String msg) {
        LogUtil.w(tag, msg);
    }

    public static void w(String tag, String msg, Object... args) {
        LogUtil.w(tag, msg, args);
    }

    /**
     * With a Throwable argument Java picks this fixed-arity overload over the varargs one, so the
     * throwable reaches LogUtil as a throwable, not as a format argument.
     */
    public static void w(String tag, String msg, Throwable throwable) {
        LogUtil.w(tag, msg, throwable);
    }

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
    }

    public static void e(String tag, String msg, Object... args) {
        LogUtil.e(tag, msg, args);
    }

    /**
     * Same overload choice as w: a Throwable lands here rather than in the varargs form.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        LogUtil.e(tag, msg, throwable);
    }
}
