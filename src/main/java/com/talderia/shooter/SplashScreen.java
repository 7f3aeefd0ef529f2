/*
 * Show builds a TextView and a full-screen, non-cancelable dialog and shows it. It then posts the
 * dialog's dismissal to the main looper after DURATION_MS. A static flag makes every later call
 * return without doing anything.
 */
package com.talderia.shooter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Full-screen placeholder with the app name on a dark background, shown once per process; it
 * dismisses itself after DURATION_MS.
 */
public class SplashScreen {

    /**
     * Milliseconds, as Handler.postDelayed expects.
     */
    private static final long DURATION_MS = 1500;
    /**
     * Process-wide and unsynchronized. It is set before the dialog is built, so a second call
     * returns early even if building the first dialog throws.
     */
    private static boolean sShown = false;

    /**
     * Creates views and shows a dialog, so call it on the main thread with a live activity.
     */
    public static void Show(Activity activity){
        if(sShown)
            return;
        sShown = true;

        TextView view = new TextView(activity);
        view.setText(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        view.setTextColor(Color.WHITE);
        view.setTextSize(28);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.BLACK);

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // With cancel disabled, the back key cannot close the splash; only the delayed runnable
        // does.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();

        // Posting to the main looper runs the dismissal on the UI thread whichever looper the
        // caller used.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The isShowing check skips a dialog already gone, and any error from dismiss
                    // is logged rather than thrown on the main thread.
                    if(dialog.isShowing()) dialog.dismiss();
                }catch (Exception ex){
                    Logger.Exception(ex);
                }
            }
        }, DURATION_MS);
    }
}
