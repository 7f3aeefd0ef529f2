/*
 * Decides whether the app runs on an emulator by matching fixed patterns against android.os.Build
 * fields.
 */
package com.talderia.shooter;

import android.content.Context;
import android.os.Build;

/**
 * Emulator detection from the Build fields only.
 */
public class AppEmulator {

    public static boolean CheckIsEmulator(Context context){
        // The checks are joined with ||, so any single match returns true. Only the BRAND and
        // DEVICE pair must both start with "generic" to count.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
