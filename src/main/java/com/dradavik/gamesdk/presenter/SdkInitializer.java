/*
 * Brings the SDK up once per process after the storage permission is granted. init reports success
 * at once if the SDK is already initialized; otherwise it starts Adjust and checks the game id and
 * the permission. On grant it reports success immediately. doInit then runs on whichever comes
 * first, the Google ad id callback or a two-second timer, and it connects billing, reports device
 * start-up to get the time zone and fetches the server config with retries. A denied permission
 * reports code 1 and ends the process.
 */
package com.dradavik.gamesdk.presenter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.adjust.sdk.OnDeviceIdsRead;
import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.context.StoragePaths;
import com.dradavik.gamesdk.http.ApiEndpoints;
import com.dradavik.gamesdk.http.HttpHelper;
import com.dradavik.gamesdk.http.HttpResult;
import com.dradavik.gamesdk.net.http.BaseHttpCallBack;
import com.dradavik.gamesdk.manager.AdjustTracker;
import com.dradavik.gamesdk.manager.BillingManager;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.open.TimeZoneItem;
import com.dradavik.gamesdk.permission.PermissionCallback;
import com.dradavik.gamesdk.permission.PermissionsManager;
import com.dradavik.gamesdk.pojo.CavemanGameSdkConfigPojo;
import com.dradavik.gamesdk.tools.DeviceUtils;
import com.dradavik.gamesdk.tools.ResourceUtils;
import com.dradavik.gamesdk.tools.SdkLogger;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SDK初始化类
 */
public class SdkInitializer {

    /**
     * The first doInit call sets this to false. Both the ad-id callback and the timer call doInit,
     * so the work runs only once.
     */
    private volatile boolean initPending = true;
    private Activity activity;
    private SdkCallbackListener<String> callback;
    /**
     * Created on the first loadSdkConfig call and never reset, so every later call shares the same
     * retry budget.
     */
    private AtomicInteger retryCount;


    private void loadTimeZone() {
        SessionInfo sessionInfo = SessionInfo.getInstance();
        HashMap<String, String> params = new HashMap<>();
        String firstRun = sessionInfo.getFirstRunFlag();
        params.put("is_first", firstRun);

        // Sends the first-run flag as is_first and, when it is "1", also fires the Adjust init
        // event before the request. markFirstRunDone is called only after a successful response.
        if ("1".equals(firstRun)) {
            //初始化Adjust统计
            AdjustTracker.trackInit();
        }
        HttpHelper.post(ApiEndpoints.REPORT_DEVICE_URL, params, new BaseHttpCallBack<TimeZoneItem>() {
            @Override
            public void onSuccess(HttpResult<TimeZoneItem> result) {
                SessionInfo.getInstance().markFirstRunDone();
                SessionInfo.getInstance().setTimeZone(result.getData().getKey());
            }
        });
    }

    //检查权限的初始化
    private void checkPermissionAndInit() {
        // An empty game id is reported as a platform config error with code 1, and no permission
        // request is made.
        if (TextUtils.isEmpty(SessionInfo.getInstance().gameId)) {
            //平台配置错误
            callback.callback(1, ResourceUtils.getLocalizedString("caveman_platform_config_error"));
            return;
        }
        PermissionsManager.getManager(activity)
                .withPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .execute(new PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean allGranted) {
                        if (allGranted) {
                            // 权限已经获取到了
                            SdkLogger.error("permission_granted");

                            // Success is reported to the caller before doInit has run, so billing,
                            // time zone and config may still be loading when the callback returns.
                            DeviceUtils.saveDeviceId();
                            StoragePaths.isInitialized = true;
                            callback.callback(0, "init success!");

                            //读取GoogleAdId后执行初始化
                            AdjustTracker.fetchGoogleAdId(activity.getApplication(), new OnDeviceIdsRead() {
                                @Override
                                public void onGoogleAdIdRead(String googleAdId) {
                                    SdkLogger.info("googleAdId--->" + googleAdId);
                                    if (!TextUtils.isEmpty(googleAdId)) {
                                        SessionInfo.getInstance().googleAdId = googleAdId;
                                    }
                                    doInit();
                                }
                            });

                            //2秒后执行初始化
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SdkLogger.debug("after 2000");
                                    doInit();
                                }
                            }, 2000);
                        } else {
                            //权限获取失败
                            SdkLogger.error("permission_denied");
                            callback.callback(1, ResourceUtils.getLocalizedString("caveman_permission_denied"));
                            exitApp();
                        }
                    }
                });
    }

    //真正初始化的操作
    private void doInit() {
        if (!initPending) {
            SdkLogger.debug("初始化已经完成");
            return;
        }
        SdkLogger.debug("开始初始化操作");
        initPending = false;
        SessionInfo sessionInfo = SessionInfo.getInstance();
        sessionInfo.setUniqueId(DeviceUtils.getDeviceId());
        sessionInfo.androidId = DeviceUtils.getAndroidId(activity);
        //初始化支付
        initBilling(activity);

        //上报首次启动并获取时区
        loadTimeZone();
        //获取服务器配置
        loadSdkConfig();
    }


    public void init(Activity activity, SdkCallbackListener<String> callback) {
        // A second init call after success skips all work and repeats the success callback. The
        // stored activity and callback are not replaced.
        if (StoragePaths.isInitialized == true) {
            //已经初始化过了
            callback.callback(0, "init success!");
            return;
        }
        this.activity = activity;
        this.callback = callback;
        AdjustTracker.init(activity.getApplication());
        checkPermissionAndInit();
    }


    public void loadSdkConfig() {
        if (retryCount == null) {
            retryCount = new AtomicInteger(0);
        }

        //获取服务器配置
        HttpHelper.post(ApiEndpoints.CONFIG_URL, null, new BaseHttpCallBack<CavemanGameSdkConfigPojo>() {
            @Override
            public void onSuccess(HttpResult<CavemanGameSdkConfigPojo> result) {
                SessionInfo.getInstance().setConfigPojo(result.getData());
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // The check runs before the increment, so counts 0 to 4 each trigger one more
                // request. That gives at most five retries, six requests in total, after which
                // failures are left alone.
                if (retryCount.get() < 5) {
                    loadSdkConfig();
                    retryCount.incrementAndGet();
                }
            }
        });
    }


    private void exitApp() {
        // Kills the package's background processes and then exits with status 0. If the
        // ActivityManager is unavailable, nothing happens and the process keeps running.
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.killBackgroundProcesses(activity.getPackageName());
            System.exit(0);
        }
    }


    private void initBilling(Activity activity) {
        BillingManager.getInstance().connect(activity);
    }


}
