/*
 * Stand-in for the Adjust attribution SDK (v4 API shape): events are kept and logged; the adid
 * and the Google ad id are made once per install and kept in the app's SharedPreferences.
 */
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    private static final List<AdjustEvent> EVENTS = new CopyOnWriteArrayList<>();
    private static Context context;

    public static void onCreate(AdjustConfig config) {
        context = config.context.getApplicationContext();
        Log.i("Adjust", "onCreate " + config.appToken + " " + config.environment + " " + config.logLevel);
    }

    public static void trackEvent(AdjustEvent event) {
        EVENTS.add(event);
        Log.i("Adjust", "event " + event.token + " " + event.params
                + (event.currency == null ? "" : " revenue " + event.revenue + " " + event.currency + " order " + event.orderId));
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    /** Null before onCreate. */
    public static String getAdid() {
        return context == null ? null : id(context, "adid");
    }

    public static void getGoogleAdId(Context ctx, OnDeviceIdsRead listener) {
        String id = id(ctx, "gps_adid");
        new Handler(Looper.getMainLooper()).post(() -> listener.onGoogleAdIdRead(id));
    }

    private static synchronized String id(Context ctx, String key) {
        SharedPreferences prefs = ctx.getSharedPreferences("adjust_stub", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
