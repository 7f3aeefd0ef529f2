package com.lorneren.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Application context and the UI thread.
 */
public class AppUtils {
    private static Context sContext;

    public static void setContext(Context ctx) {
        sContext = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Always posts to the main looper, so the runnable runs after the caller returns.
     */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
