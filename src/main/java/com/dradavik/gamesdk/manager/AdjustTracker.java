/*
 * Wraps the Adjust attribution SDK: init configures it once from a localized app token, and pause
 * and resume pass lifecycle changes to it. Each track method builds an AdjustEvent from its own
 * localized event token, adds user, device and, when set, role callback parameters, and sends it.
 * Every token is read through ResourceUtils, and a missing or empty one throws a RuntimeException.
 * The track methods read UserManager and SessionInfo at call time, so each event carries whatever
 * ids are current when it is sent.
 */
package com.dradavik.gamesdk.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeviceIdsRead;
import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.context.StoragePaths;
import com.dradavik.gamesdk.open.RoleInfo;
import com.dradavik.gamesdk.tools.ResourceUtils;
import com.dradavik.gamesdk.tools.SdkLogger;

public class AdjustTracker {
    //true until the first init call
    private static volatile boolean initPending = true;


    public static void init(Application app) {
        if (!initPending) return;
        initPending = false;
        //app oncreate
        String appToken = ResourceUtils.getLocalizedString("adjust_token");
        if (TextUtils.isEmpty(appToken)) throw new RuntimeException("adjust_token is not set");
        // Production with WARN logging is the default; when StoragePaths.isTestEnv is set, both
        // are replaced by the sandbox environment and VERBOSE logging.
        LogLevel logLevel = LogLevel.WARN;
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        if (StoragePaths.isTestEnv) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
            logLevel = LogLevel.VERBOSE;
        }
        AdjustConfig adjustConfig = new AdjustConfig(app, appToken, environment);
        adjustConfig.setLogLevel(logLevel);
        Adjust.onCreate(adjustConfig);
    }

    public static void trackInit() {
        SdkLogger.debug("onInit");
        String token = ResourceUtils.getLocalizedString("adjust_init");
        if (TextUtils.isEmpty(token)) throw new RuntimeException("adjust_init is not set");
        AdjustEvent event = new AdjustEvent(token);
        // Unlike the other events, this one attaches only the device id and no user id.
        event.addCallbackParameter("device_unique_id", SessionInfo.getInstance().getUniqueId());
        Adjust.trackEvent(event);
    }

    public static void trackLevelUp() {
        SdkLogger.debug("onLevelUp");
        String token = ResourceUtils.getLocalizedString("adjust_level");
        if (TextUtils.isEmpty(token)) throw new RuntimeException("adjust_level is not set");
        AdjustEvent event = new AdjustEvent(token);
        event.addCallbackParameter("user_id", UserManager.getInstance().getUserId());
        event.addCallbackParameter("device_unique_id", SessionInfo.getInstance().getUniqueId());
        //如果已经设置过角色信息
        RoleInfo roleInfo = SessionInfo.getInstance().roleInfo;
        if (roleInfo != null) {
            event.addCallbackParameter("server_id", roleInfo.getServerID());
            event.addCallbackParameter("server_name", roleInfo.getServerName());
            event.addCallbackParameter("role_id", roleInfo.getRoleId());
            event.addCallbackParameter("role_name", roleInfo.getRoleName());
            // Callback parameters are strings, so the level is turned into text by appending an
            // empty string; for example, 12 becomes "12".
            event.addCallbackParameter("role_level", roleInfo.getRoleLevel() + "");
        }
        Adjust.trackEvent(event);
    }

    public static void trackLogin() {
        SdkLogger.debug("onLogin");
        String token = ResourceUtils.getLocalizedString("adjust_login");
        if (TextUtils.isEmpty(token)) throw new RuntimeException("adjust_login is not set");
        AdjustEvent event = new AdjustEvent(token);
        event.addCallbackParameter("user_id", UserManager.getInstance().getUserId());
        event.addCallbackParameter("device_unique_id", SessionInfo.getInstance().getUniqueId());
        Adjust.trackEvent(event);
    }

    public static void trackNewPlayer() {
        SdkLogger.debug("onNewPlayer");
        String token = ResourceUtils.getLocalizedString("adjust_new_player");
        if (TextUtils.isEmpty(token)) throw new RuntimeException("adjust_new_player is not set");
        AdjustEvent event = new AdjustEvent(token);
        event.addCallbackParameter("user_id", UserManager.getInstance().getUserId());
        event.addCallbackParameter("device_unique_id", SessionInfo.getInstance().getUniqueId());
        //如果已经设置过角色信息
        RoleInfo roleInfo = SessionInfo.getInstance().roleInfo;
        // Adds the same role parameters as trackLevelUp, except role_level.
        if (roleInfo != null) {
            event.addCallbackParameter("server_id", roleInfo.getServerID());
            event.addCallbackParameter("server_name", roleInfo.getServerName());
            event.addCallbackParameter("role_id", roleInfo.getRoleId());
            event.addCallbackParameter("role_name", roleInfo.getRoleName());
        }
        Adjust.trackEvent(event);
    }

    public static void pause() {
        Adjust.onPause();
    }

    public static void resume() {
        Adjust.onResume();
    }

    /**
     * Returns the adid the Adjust SDK holds at the moment of the call.
     */
    public static String getAdid() {
        return Adjust.getAdid();
    }

    /**
     * The Google advertising id is delivered later to listener, not returned.
     */
    public static void fetchGoogleAdId(Context context, OnDeviceIdsRead listener) {
        Adjust.getGoogleAdId(context, listener);
    }

    public static void trackRegister(int regType) {
        SdkLogger.debug("onRegister");
        String token = ResourceUtils.getLocalizedString("adjust_register");
        if (TextUtils.isEmpty(token)) throw new RuntimeException("adjust_register is not set");
        AdjustEvent event = new AdjustEvent(token);
        event.addCallbackParameter("user_id", UserManager.getInstance().getUserId());
        // regType is sent as its decimal string; for example, 2 becomes "2".
        event.addCallbackParameter("reg_type", regType + "");
        event.addCallbackParameter("device_unique_id", SessionInfo.getInstance().getUniqueId());
        Adjust.trackEvent(event);
    }

    public static void trackPayment(String amount, String orderSn) {
        SdkLogger.debug("payment");
        String token = ResourceUtils.getLocalizedString("adjust_payment");
        // The token check sits outside the try, so a missing adjust_payment token still throws to
        // the caller, while failures inside the try are only printed.
        if (TextUtils.isEmpty(token)) throw new RuntimeException("adjust_payment is not set");
        try {
            // amount must parse as a float; for example, "4.99" gives 4.99f. A non-numeric or null
            // amount throws inside the try, so no event is sent and the caller is not told.
            float revenue = Float.parseFloat(amount);
            // Revenue is always tagged as USD, and amount is not converted.
            String currency = "USD";
            AdjustEvent event = new AdjustEvent(token);
            event.setRevenue(revenue, currency);
            // The order number is sent twice, as the event's order id and as the order_sn callback
            // parameter.
            event.setOrderId(orderSn);
            event.addCallbackParameter("user_id", UserManager.getInstance().getUserId());
            event.addCallbackParameter("order_sn", orderSn);
            event.addCallbackParameter("device_unique_id", SessionInfo.getInstance().getUniqueId());
            //如果已经设置过角色信息
            RoleInfo roleInfo = SessionInfo.getInstance().roleInfo;
            if (roleInfo != null) {
                event.addCallbackParameter("server_id", roleInfo.getServerID());
                event.addCallbackParameter("server_name", roleInfo.getServerName());
                event.addCallbackParameter("role_id", roleInfo.getRoleId());
                event.addCallbackParameter("role_name", roleInfo.getRoleName());
            }
            Adjust.trackEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
