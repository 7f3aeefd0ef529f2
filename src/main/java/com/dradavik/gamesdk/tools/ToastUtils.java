/*
 * Shows toasts through one Toast object, created on the first call from the application context.
 * Later calls reuse it, replacing its text and showing it again, so a new message takes over the
 * existing toast instead of queuing another.
 */
package com.dradavik.gamesdk.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	private static Toast toast;

	public static void showToast(Context context,String message) {
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context,String message, int duration) {
		if (toast == null) {
			// The duration takes effect only on this first creation; later calls keep the first
			// toast's duration.
			toast = Toast.makeText(context.getApplicationContext(), message, duration);
		}
		toast.setText(message);
		toast.show();
	}

	public static void showToast(Context context,int resId, int duration) {
		// Resolves the string resource first, then passes the text to the String overload.
		showToast(context, context.getResources().getString(resId), duration);
	}

	public static void showToast(Context context,int resId) {
		showToast(context, resId, Toast.LENGTH_SHORT);
	}
}
