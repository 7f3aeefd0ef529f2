package com.lorneren.helper;

import android.content.Context;

import com.lorneren.bean.InitData;
import com.lorneren.config.ConfigCenter;
import com.lorneren.open.SimpleCallback;
import com.lorneren.ui.activity.UpdateActivity;

/**
 * Update check helper.
 */
public class UpdateChecker {

    private static UpdateChecker instance;
    private static SimpleCallback<Void> pendingCallback;

    private UpdateChecker() {
    }

    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * Check if update is needed and show update activity if so.
     *
     * @param ctx      context
     * @param callback callback after check passes (null is fine)
     */
    public void checkUpdate(Context ctx, SimpleCallback<Void> callback) {
        InitData initData = ConfigCenter.getInstance().getInitData(ctx);
        // initData is used without a null check, so this must run only after init data is loaded.
        // An update type of 0 means no update; any other value opens UpdateActivity.
        if (initData.getUpdateType() == 0) {
            // No update needed, skip
            if (callback != null) {
                callback.callback(null);
            }
            return;
        }

        // Only one pending callback is kept, and a later check replaces it. It is never cleared,
        // so every onUpdateFinished call invokes the same callback again.
        pendingCallback = callback;
        UpdateActivity.start(ctx, initData.getUpdateType(), initData.getUpdateInfo());
    }

    /**
     * Notifies the pending callback that the update flow has finished.
     */
    public void onUpdateFinished() {
        if (pendingCallback != null) {
            pendingCallback.callback(null);
        }
    }
}
