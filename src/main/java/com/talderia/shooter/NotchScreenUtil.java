package com.talderia.shooter;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class NotchScreenUtil {

    /**
     * The display cutout's safe top inset in pixels; 0 below API 28, before the decor view is
     * attached, or without a cutout.
     */
    public static int getDeviceNotchScreen(Activity activity){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return 0;
        try {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            return cutout == null ? 0 : cutout.getSafeInsetTop();
        }catch (Exception ex){
            Logger.Exception(ex);
            return 0;
        }
    }
}
