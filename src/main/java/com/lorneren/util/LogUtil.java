/*
 * Guards every android.util.Log call behind one static switch. Each level has a plain overload, a
 * varargs overload that formats first and then delegates to the plain one, and for w and e a
 * Throwable overload. makeLogTag builds tags with a fixed prefix.
 */
package com.lorneren.util;

import android.util.Log;

/**
 * Logging for the super layer; silent until SuperSDK.setLogEnable enables it. Arguments after the
 * message are String.format arguments.
 */
public class LogUtil {
    /**
     * Shared by the whole process and false by default, so nothing is logged until
     * setLogEnable(true) is called.
     */
    private static boolean sLogEnable;

    /**
     * For example makeLogTag("Login") returns "Super.Login".
     */
    public static String makeLogTag(String tag) {
        return "Super." + tag;
    }

    public static boolean isLogEnable() {
        return sLogEnable;
    }

    public static void setLogEnable(boolean enable) {
        sLogEnable = enable;
    }

    /**
     * With no arguments the message is returned as is, so a plain "%" in it is never parsed as a
     * format specifier; with arguments, String.format("id=%d", 7) gives "id=7".
     */
    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void v(String tag, String msg) {
        if (sLogEnable) {
            Log.v(tag, msg);
        }
    }

    /**
     * The message is formatted before the plain overload checks sLogEnable, so formatting cost and
     * format exceptions occur even while logging is off.
     */
    public static void v(String tag, String msg, Object... args) {
        v(tag, format(msg, args));
    }

    public static void d(String tag, String msg) {
        if (sLogEnable) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Object... args) {
        d(tag, format(msg, args));
    }

    public static void i(String tag, String msg) {
        if (sLogEnable) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Object... args) {
        i(tag, format(msg, args));
    }

    public static void w(String tag, String msg) {
        if (sLogEnable) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Object... args) {
        w(tag, format(msg, args));
    }

    /**
     * A call passing a single Throwable binds here rather than to the varargs overload, because
     * Java prefers fixed-arity methods, so the stack trace is logged instead of being used as a
     * format argument.
     */
    public static void w(String tag, String msg, Throwable throwable) {
        if (sLogEnable) {
            Log.w(tag, msg, throwable);
        }
    }

    public static void e(String tag, String msg) {
        if (sLogEnable) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Object... args) {
        e(tag, format(msg, args));
    }

    /**
     * As with w, passing a Throwable selects this overload over the varargs one, keeping the stack
     * trace.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        if (sLogEnable) {
            Log.e(tag, msg, throwable);
        }
    }
}
