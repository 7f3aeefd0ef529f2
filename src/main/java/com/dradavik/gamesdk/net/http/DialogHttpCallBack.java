/*
 * Adds a loading dialog and error toasts to BaseHttpCallBack for requests started from an
 * Activity. The dialog is built on first use in onRequest and shown there, then dismissed in
 * onResponse or onFailure. Failures also show a toast whether or not the dialog is enabled.
 */
package com.dradavik.gamesdk.net.http;

import android.app.Activity;
import android.content.DialogInterface;

import com.dradavik.gamesdk.error.ResultException;
import com.dradavik.gamesdk.tools.ResourceUtils;
import com.dradavik.gamesdk.tools.SdkLogger;
import com.dradavik.gamesdk.tools.ToastUtils;
import com.dradavik.gamesdk.view.LoadingDialog;

import java.util.Map;

public abstract class DialogHttpCallBack<T> extends BaseHttpCallBack<T> {

    /**
     * When false, no dialog is ever created or shown, but failure toasts still appear.
     */
    private boolean showLoading = true;

    /**
     * Built lazily and kept for this callback's lifetime, so one callback instance drives at most
     * one dialog.
     */
    private LoadingDialog dialog = null;

    protected Activity activity;


    public DialogHttpCallBack(Activity activity, boolean showLoading) {
        this.activity = activity;
        this.showLoading = showLoading;
    }


    /**
     * Returns null when the activity is missing, finishing or destroyed, or when building the
     * dialog throws; a cached dialog is returned without checking the activity again.
     */
    public LoadingDialog getLoadingDialog() {
        if (dialog != null) {
            return dialog;
        }
        try {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                SdkLogger.warn("DialogHttpCallBack Activity is finishing");
                return null;
            }
            dialog = new LoadingDialog(activity);
            dialog.setCancelable(true);
            // Cancelling only dismisses the dialog.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    DialogHttpCallBack.this.dialog.dismiss();
                }
            });
            return dialog;
        } catch (Exception e) {
            dialog = null;
            SdkLogger.warn(e.getMessage());
        }
        return null;
    }

    @Override
    public void onRequest(String url, Map<String, String> params) {
        // The parameters are prefixed and signed by super before the dialog is shown.
        super.onRequest(url, params);
        if (showLoading && getLoadingDialog() != null) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        // super logs the error and runs the 402 session reset before the dialog closes and the
        // toast appears.
        super.onFailure(e);
        if (showLoading && dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (e instanceof ResultException) {
            ResultException exception = (ResultException) e;
            // A message containing "timeout" is replaced by the localized timeout tip, and any
            // other server message is shown as it is.
            if (exception.getMessage().contains("timeout")) {
                ToastUtils.showToast(activity, ResourceUtils.getLocalizedString("caveman_net_connect_time_out"));
            } else {
                ToastUtils.showToast(activity, exception.getMessage());
            }
        } else {
            // Other failures, such as a JSONException from a malformed body, get the generic
            // operate-failed string, passed as a resource id.
            ToastUtils.showToast(activity, ResourceUtils.getStringId("caveman_operate_failed"));
        }
    }

    @Override
    public void onResponse(String response) {
        // If super.onResponse ends in onFailure, the dialog is dismissed there and again here;
        // both calls are wrapped in try blocks.
        super.onResponse(response);
        if (showLoading && dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
