/*
 * Runs a share request through ServerApi and hands the outcome to the caller's ResultCallback
 * through AppUtils.runOnUiThread, skipping delivery when the callback is null.
 */
package com.lorneren.helper;

import android.app.Activity;
import android.content.Context;

import com.lorneren.api.ErrorMessages;
import com.lorneren.api.ResultCallback;
import com.lorneren.api.ServerApi;
import com.lorneren.bean.ShareResult;
import com.lorneren.open.ShareConfig;
import com.lorneren.util.StringUtils;

/**
 * Share business orchestrator.
 */
public class ShareHelper {

    public static void share(final Activity activity, ShareConfig shareConfig,
            final ResultCallback<ShareResult> callback) {
        ServerApi.share(activity, shareConfig, new ResultCallback<ShareResult>() {
            @Override
            public void onSuccess(ShareResult data) {
                deliverSuccess(data, callback);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The activity also serves as the Context for looking up a fallback error text.
                deliverError(activity, errorCode, errorMsg, callback);
            }
        });
    }

    private static <T> void deliverSuccess(final T data, final ResultCallback<T> callback) {
        if (callback == null) {
            return;
        }
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }

    private static <T> void deliverError(final Context ctx, final int errorCode,
            final String errorMsg, final ResultCallback<T> callback) {
        if (callback == null) {
            return;
        }
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty server message is replaced by the text ErrorMessages returns for the
                // code; for example, onError(7, "") reaches the caller with the text for 7, while
                // a non-empty message passes through unchanged.
                callback.onError(errorCode, StringUtils.isEmpty(errorMsg)
                        ? ErrorMessages.getMessage(ctx, errorCode)
                        : errorMsg);
            }
        });
    }
}
