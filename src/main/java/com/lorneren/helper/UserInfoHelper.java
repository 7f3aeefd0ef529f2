/*
 * Fetches user data and submits collected info through ServerApi, delivering results on the UI
 * thread through AppUtils.runOnUiThread. A fetch that the server reports as successful is still
 * checked, and data without an open id is turned into an ERROR_PARAM failure. Error messages the
 * server leaves empty are filled in from ErrorMessages by error code.
 */
package com.lorneren.helper;

import android.content.Context;
import android.text.TextUtils;

import com.lorneren.api.ErrorMessages;
import com.lorneren.api.ResultCallback;
import com.lorneren.api.ServerApi;
import com.lorneren.bean.UserData;
import com.lorneren.channel.open.ChannelUserInfo;
import com.lorneren.open.CollectInfo;
import com.lorneren.util.ResourceUtils;
import com.lorneren.util.StringUtils;

/**
 * User information business orchestrator.
 */
public class UserInfoHelper {

    public static void fetchUserData(final Context ctx, ChannelUserInfo channelUserInfo,
            final ResultCallback<UserData> callback) {
        ServerApi.fetchUserData(ctx, channelUserInfo, new ResultCallback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                handleUserData(data);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                deliverError(ctx, errorCode, errorMsg, callback);
            }

            private void handleUserData(UserData userData) {
                // A null body or an empty open id becomes a failure with ServerApi.ERROR_PARAM and
                // the super_error_param_wrong resource text, so callers never receive UserData
                // without an open id.
                if (userData == null || TextUtils.isEmpty(userData.getOpenId())) {
                    deliverError(ctx, ServerApi.ERROR_PARAM,
                            ResourceUtils.getString(ctx, "super_error_param_wrong"), callback);
                } else {
                    deliverSuccess(userData, callback);
                }
            }
        });
    }

    public static void submitCollectInfo(final Context ctx, CollectInfo collectInfo,
            final ResultCallback<Void> callback) {
        ServerApi.submitCollectInfo(ctx, collectInfo, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                deliverSuccess(data, callback);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                deliverError(ctx, errorCode, errorMsg, callback);
            }
        });
    }

    private static <T> void deliverSuccess(final T data, final ResultCallback<T> callback) {
        // With a null callback the result is discarded.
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
                // An empty message falls back to ErrorMessages for the code; the message from
                // handleUserData is a resource string, so it passes through unless that resource
                // is empty.
                callback.onError(errorCode, StringUtils.isEmpty(errorMsg)
                        ? ErrorMessages.getMessage(ctx, errorCode)
                        : errorMsg);
            }
        });
    }
}
