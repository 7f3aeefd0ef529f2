package com.lorneren.channel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data.
 */
public class ManifestInfo {

    /**
     * The application meta-data, or an empty bundle when there is none.
     */
    public static Bundle getMetaData(Context ctx) {
        try {
            Bundle meta = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta != null ? meta : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static boolean getMetaBoolean(Context ctx, String key, boolean def) {
        return getMetaData(ctx).getBoolean(key, def);
    }
}
