package com.lorneren.util;

import android.content.Context;

/**
 * Looks up resources by name in the app's own package.
 */
public class ResourceUtils {

    /**
     * 0 when there is no such resource.
     */
    public static int getIdentifier(Context ctx, String name, String type) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    /**
     * The string named resName, or "" when there is none.
     */
    public static String getString(Context ctx, String resName) {
        int id = getIdentifier(ctx, resName, "string");
        return id == 0 ? "" : ctx.getString(id);
    }
}
