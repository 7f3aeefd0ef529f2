package com.talderia.shooter;

import android.util.Log;

/**
 * Static wrapper of android.util.Log. Null messages are logged as the text null.
 */
public class Logger {

    private static final String TAG = "Game";

    public static void Log(String msg){
        Log.d(TAG, String.valueOf(msg));
    }

    public static void Error(String msg){
        Log.e(TAG, String.valueOf(msg));
    }

    public static void Exception(Throwable ex){
        Log.e(TAG, String.valueOf(ex), ex);
    }
}
