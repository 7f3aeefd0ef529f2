/*
 * Sends tracking reports for session start and end, login, pay and collected info to ServerApi.
 * Each method first checks isTraceEnabled and returns at once when tracing is off. When a report
 * goes out, an anonymous ResultCallback relays onSuccess or onError to the caller's callback,
 * skipping it when null, on whatever thread ServerApi calls back; nothing is moved to the UI
 * thread.
 */
package com.lorneren.helper;

import android.content.Context;

import com.lorneren.api.ResultCallback;
import com.lorneren.api.ServerApi;
import com.lorneren.bean.InitData;
import com.lorneren.bean.UserData;
import com.lorneren.channel.open.ChannelUserInfo;
import com.lorneren.config.ConfigCenter;
import com.lorneren.open.CollectInfo;
import com.lorneren.open.PayConfig;

/**
 * Data reporting business orchestrator.
 */
public class ReportHelper {

    public static void reportSessionStart(Context ctx, long sessionId,
            final ResultCallback<Void> callback) {
        // With tracing off the method returns without touching callback, so a caller waiting on it
        // gets neither success nor error.
        if (!isTraceEnabled()) {
            return;
        }
        // The wrapper only guards against a null callback; results pass through unchanged, for
        // example onError(500, msg) reaches the caller as onError(500, msg).
        ServerApi.reportSessionStart(ctx, sessionId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    public static void reportSessionEnd(Context ctx, long sessionId,
            final ResultCallback<Void> callback) {
        if (!isTraceEnabled()) {
            return;
        }
        ServerApi.reportSessionEnd(ctx, sessionId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    public static void reportLogin(Context ctx, ChannelUserInfo channelUserInfo,
            UserData userData, long sessionId, final ResultCallback<Void> callback) {
        // Login, pay and collect reports follow the same gate and relay pattern, each sending the
        // session id along with its own data.
        if (!isTraceEnabled()) {
            return;
        }
        ServerApi.reportLogin(ctx, channelUserInfo, userData, sessionId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    public static void reportPay(Context ctx, PayConfig payConfig, String orderId,
            long sessionId, final ResultCallback<Void> callback) {
        if (!isTraceEnabled()) {
            return;
        }
        ServerApi.reportPay(ctx, payConfig, orderId, sessionId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    public static void reportCollect(Context ctx, CollectInfo collectInfo, long sessionId,
            final ResultCallback<Void> callback) {
        if (!isTraceEnabled()) {
            return;
        }
        ServerApi.reportCollect(ctx, collectInfo, sessionId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    private static boolean isTraceEnabled() {
        // Init data is read with AppUtils.getContext rather than a caller's ctx; null init data
        // counts as tracing disabled, so no report is sent in that case.
        InitData initData = ConfigCenter.getInstance().getInitData(AppUtils.getContext());
        return initData != null && initData.isTraceEnabled();
    }
}
