/*
 * Exposes the SDK's public entry points as one lazily created singleton that a game calls for
 * init, login, logout, account binding, payment, product queries, sharing, zones, ads and
 * lifecycle forwarding. Most methods are thin gates in front of presenters, dialogs and managers.
 * A DuplicateRequestFilter key drops rapid repeats, and isSignedIn checks the shared
 * StoragePaths.isSignedIn flag before any account-bound feature opens. State is shared through
 * static flags in StoragePaths and SdkLogger, the SessionInfo and UserManager singletons, and
 * listeners stored in CallbackRegistry, through which login, logout, pay and product results are
 * reported back.
 */
package com.dradavik.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dradavik.gamesdk.adapter.AbsRewardedVideoListener;
import com.dradavik.gamesdk.adapter.GameActivityLifecycleCallbacks;
import com.dradavik.gamesdk.billing.BillingClientWrapper;
import com.dradavik.gamesdk.http.ApiEndpoints;
import com.dradavik.gamesdk.context.ApplicationHolder;
import com.dradavik.gamesdk.context.CallbackRegistry;
import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.context.StoragePaths;
import com.dradavik.gamesdk.dialog2.GameAccountDialog;
import com.dradavik.gamesdk.dialog2.PayDialog;
import com.dradavik.gamesdk.manager.AdjustTracker;
import com.dradavik.gamesdk.manager.FacebookManager;
import com.dradavik.gamesdk.manager.IronSourceManager;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.presenter.OtherPresenter;
import com.dradavik.gamesdk.presenter.RolePresenter;
import com.dradavik.gamesdk.presenter.SdkInitializer;
import com.dradavik.gamesdk.open.BindUserInfo;
import com.dradavik.gamesdk.open.ProductDetails;
import com.dradavik.gamesdk.open.RoleInfo;
import com.dradavik.gamesdk.open.SDKPayListener;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.open.SdkLoginListener;
import com.dradavik.gamesdk.open.SdkPayInfo;
import com.dradavik.gamesdk.open.TimeZoneList;
import com.dradavik.gamesdk.tools.DuplicateRequestFilter;
import com.dradavik.gamesdk.tools.ResourceUtils;
import com.dradavik.gamesdk.tools.SdkLogger;
import com.dradavik.gamesdk.tools.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SDK 对外接口
 */
public class CavemanGameSdk {

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile CavemanGameSdk instance;

    /**
     * The first null check skips locking once the instance exists. The second check inside the
     * lock stops two threads that both saw null from creating two instances.
     */
    public static CavemanGameSdk getInstance() {
        if (instance == null) {
            synchronized (CavemanGameSdk.class) {
                if (instance == null) {
                    instance = new CavemanGameSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Held weakly so the SDK does not keep a finished game activity alive. It is replaced on each
     * login call.
     */
    private WeakReference<Activity> activityRef;

    public Activity getActivity() {
        Activity activity = activityRef == null ? null : activityRef.get();
        // Returns null before any login call, and once the activity is collected, destroyed or
        // finishing, so callers must handle null.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    /**
     * Only the two login methods call this. Every other method uses the activity passed to it
     * instead of this stored one.
     */
    private void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    // SDK版本
    public String cavemanGetSdkVersion() {
        // Hard-coded version string returned as-is.
        return "1.2.1";
    }

    //登录,登出,切换账号
    //--------------------------------------

    /**
     * 登录
     */
    public void cavemanSdkLogin(Activity activity) {
        // 防抖
        if (DuplicateRequestFilter.isRepeated("SDK_LOGIN")) {
            // The same "SDK_LOGIN" key is used by normal and silent login, so a repeat of either
            // one drops the other too.
            SdkLogger.warn("double login");
            return;
        }

        // 保存当前引用
        setActivity(activity);

        // 开始登录
        OtherPresenter mOtherPresenter = new OtherPresenter();
        // Boolean.FALSE selects the normal login flow. The silent variant passes TRUE.
        mOtherPresenter.startLogin(activity, Boolean.FALSE);
    }

    /**
     * 静默登录
     */
    public void cavemanSdkSilentLogin(Activity activity) {
        // 防抖
        if (DuplicateRequestFilter.isRepeated("SDK_LOGIN")) {
            SdkLogger.warn("double login");
            return;
        }

        // 保存当前引用
        setActivity(activity);

        // 开始登录
        OtherPresenter mOtherPresenter = new OtherPresenter();
        mOtherPresenter.startLogin(activity, Boolean.TRUE);
    }

    /**
     * 游戏登出
     * <p>
     * 会在SdkLoginListener中返回code=0表示登出成功
     */
    public void cavemanSdkLoginOut() {
        SdkLogger.info("SdkLogic Login");
        RolePresenter mRolePresenter = new RolePresenter();
        // Game duration is reported first, while the user and sessions are still in place.
        mRolePresenter.reportGameDuration();

        // This also clears the signed-in flag, so later isSignedIn checks fail until it is set
        // again.
        clearLoginState();
        // 清理现有session
        UserManager.getInstance().clearSessions();
        // 回调通知
        CallbackRegistry.notifyLogout(0, "登出成功");
    }

    /**
     * 登出后重新登录
     */
    public void cavemanSdkSwitchLogin(Activity activity) {
        // Logout runs unconditionally, but the following login still passes the "SDK_LOGIN"
        // filter. If that filter reports a repeat, the player ends up logged out with no new login
        // started.
        cavemanSdkLoginOut();
        cavemanSdkLogin(activity);
    }

    //游戏内
    //--------------------------------------

    /**
     * 打开设置界面，包含用户中心相关功能
     */
    public void cavemanOpenUserCenter(Activity activity) {
        // 防抖
        if (DuplicateRequestFilter.isRepeated("USER_CENTER")) {
            // Duplicate filtering runs before the sign-in check. A filtered call therefore shows
            // no "not signed in" toast.
            SdkLogger.warn("double user center");
            return;
        }

        // 检查是否登录
        if (!isSignedIn(activity)) {
            return;
        }

        OtherPresenter mOtherPresenter = new OtherPresenter();
        mOtherPresenter.showUserCenter(activity);
    }

    /**
     * 打开用户反馈界面
     */
    public void cavemanOpenFeedBack(Activity activity) {
        // Unlike the other account screens, feedback has no duplicate filter, only the sign-in
        // gate.
        if (!isSignedIn(activity)) {
            return;
        }
        OtherPresenter mOtherPresenter = new OtherPresenter();
        mOtherPresenter.showFeedback(activity);
    }

    /**
     * 打开Google绑定界面
     */
    public void cavemanBindGoogle(Activity activity) {
        // Google and Facebook binding share the "BIND_ACCOUNT" key, so a quick second bind of
        // either kind is dropped.
        if (DuplicateRequestFilter.isRepeated("BIND_ACCOUNT")) {
            SdkLogger.warn("bind account");
            return;
        }

        if (!isSignedIn(activity)) {
            return;
        }

        GameAccountDialog mGameAccountDialog = new GameAccountDialog(activity);
        mGameAccountDialog.show();
        // The dialog is shown before bindGoogle is called on it.
        mGameAccountDialog.bindGoogle();
    }

    /**
     * 打开Facebook绑定界面
     */
    public void cavemanBindFacebook(Activity activity) {
        // 检查指令重复
        if (DuplicateRequestFilter.isRepeated("BIND_ACCOUNT")) {
            SdkLogger.warn("bind account");
            return;
        }

        // 检查是否登录
        if (!isSignedIn(activity)) {
            return;
        }

        // 打开绑定界面
        GameAccountDialog mGameAccountDialog = new GameAccountDialog(activity);
        mGameAccountDialog.show();
        // Same flow as cavemanBindGoogle, ending in bindFacebook instead.
        mGameAccountDialog.bindFacebook();
    }

    //游戏外
    //--------------------------------------

    /**
     * 退出游戏弹框，同时会上报角色的在线时长
     */
    public void cavemanExitGame(Activity activity, SdkCallbackListener<String> sdkCallbackListener) {
        // 上报游戏时长
        RolePresenter mRolePresenter = new RolePresenter();
        // There is no sign-in check here, so duration is reported even when no user is signed in.
        mRolePresenter.reportGameDuration();
        // 退出游戏
        OtherPresenter mOtherPresenter = new OtherPresenter();
        mOtherPresenter.showExitDialog(activity, sdkCallbackListener);
    }

    /**
     * 发起支付
     */
    public void cavemanSdkPay(Activity activity, SdkPayInfo payInfo, SDKPayListener sdkPayListener) {
        // 检查指令重复
        if (DuplicateRequestFilter.isRepeated("SDK_PAY")) {
            // When the filter or the sign-in check stops the call, sdkPayListener is never stored,
            // and no pay callback fires for this attempt.
            SdkLogger.warn("double pay");
            return;
        }

        // 检查是否登录
        if (!isSignedIn(activity)) {
            return;
        }

        // 保存当前的支付监听器
        CallbackRegistry.setPayListener(sdkPayListener);

        // 开始支付
        PayDialog mPayDialog = new PayDialog(activity, payInfo);
        mPayDialog.show();
    }

    /**
     * 获取隐私政策链接
     */
    public String cavemanGetPrivacyPolicyUrl() {
        // The game id is appended directly to the end of the base privacy URL.
        return ApiEndpoints.PRIVACY_POLICY_URL + SessionInfo.getInstance().gameId;
    }

    /**
     * No sign-in is required. The locale only goes into SessionInfo and sets the override flag.
     */
    public void cavemanSwitchLanguage(Locale locale) {
        SessionInfo.getInstance().locale = locale;
        // From now on the SDK's strings and dialogs use this locale.
        StoragePaths.isLocaleOverridden = true;
    }

    //初始化
    //--------------------------------------
    /**
     * 初始化
     */
    public void cavemanSdkInit(Activity activity, SdkCallbackListener<String> sdkCallbackListener) {
        SdkInitializer mSdkInitializer = new SdkInitializer();
        // A fresh SdkInitializer is created per call. Results arrive through the given listener.
        mSdkInitializer.init(activity, sdkCallbackListener);
    }

    /**
     * 注入 Application
     */
    public void cavemanInjectApplication(Application application) {
        // Stores the application in the ApplicationHolder singleton for other SDK parts to reach.
        ApplicationHolder.getInstance().setApplication(application);
    }

    /**
     * 设置问题反馈的回调
     */
    public void cavemanSetQuestionListener(SdkCallbackListener<String> sdkCallbackListener) {
        // Stored as given, with no null check, unlike the bind and login listener setters.
        CallbackRegistry.setQuestionnaireCallback(sdkCallbackListener);
    }

    /**
     * 设置账号绑定的回调监听
     *
     * @apiNote sdkCallbackListener 不能为null
     */
    public void cavemanSetAccountBindListener(SdkCallbackListener<String> sdkCallbackListener) {
        // A null listener is logged and ignored, so any previously stored bind callback stays.
        if (sdkCallbackListener == null) {
            SdkLogger.error("setAccountBindListener 不能为空");
            return;
        }
        CallbackRegistry.setAccountBindCallback(sdkCallbackListener);
    }

    /**
     * 设置登录的回调监听
     *
     * @apiNote SdkLoginListener 不能为null
     */
    public void cavemanSetSdkLoginListener(SdkLoginListener sdkLoginListener) {
        // A null listener is logged and ignored, leaving any earlier login listener in
        // CallbackRegistry.
        if (sdkLoginListener == null) {
            SdkLogger.error("SdkLoginListener 不能为空");
            return;
        }
        CallbackRegistry.setLoginListener(sdkLoginListener);
    }

    /**
     * 上报角色数据
     */
    public void cavemanReportRoleData(Activity activity, RoleInfo roleInfo) {
        if (!isSignedIn(activity)) {
            return;
        }

        RolePresenter mRolePresenter = new RolePresenter();
        mRolePresenter.reportRoleInfo(activity, roleInfo);
    }

    /**
     * 设置sdk调试日志是否打开
     */
    public void cavemanOpenLog(boolean open) {
        // Static switch read through SdkLogger. It takes effect for every later log call.
        SdkLogger.debugEnabled = open;
    }

    /**
     * 设置sdk 使用测试服
     */
    public void cavemanUseTestServer() {
        // Sets a static flag. Nothing in this class sets it back to false.
        StoragePaths.isTestEnv = true;
    }

    /**
     * 查询商品详情
     */
    public void cavemanQueryProduct(Activity activity, List<String> productIds, SdkCallbackListener<List<ProductDetails>> sdkCallbackListener) {
        // A null or empty list answers at once with code 1 and a null list, without registering
        // the callback or querying billing. For example, productIds = [] gives callback(1, null).
        // The listener must be non-null here, or this call throws NullPointerException.
        if (productIds == null || productIds.isEmpty()) {
            sdkCallbackListener.callback(1, null);
            return;
        }

        // The callback is registered before the query starts, so results from BillingClientWrapper
        // are delivered through CallbackRegistry.
        CallbackRegistry.setProductsCallback(sdkCallbackListener);
        BillingClientWrapper.getInstance().queryProducts(activity, productIds);
    }

    //FaceBook相关
    //--------------------------------------

    /**
     * 打开Facebook主页
     */
    public void cavemanFacebookOpenPage(Activity activity) {
        // There is no sign-in or duplicate check, so it works before login.
        OtherPresenter mOtherPresenter = new OtherPresenter();
        mOtherPresenter.openFacebookPage(activity);
    }

    /**
     * 分享游戏
     */
    public void cavemanFacebookShareGame(Activity activity, SdkCallbackListener<String> facebookCallback) {
        // Sharing is handled entirely by FacebookManager, which reports to facebookCallback, and
        // it has no sign-in gate.
        FacebookManager.getInstance().share(activity, facebookCallback);
    }

    /**
     * 分享图片
     */
    public void cavemanFacebookShareImage(Activity activity, Bitmap bitmap, SdkCallbackListener<String> facebookCallback) {
        FacebookManager.getInstance().sharePhoto(activity, bitmap, facebookCallback);
    }

    /**
     * 获取绑定信息
     */
    public void cavemanGetBindUserInfo(Activity activity, SdkCallbackListener<BindUserInfo> sdkCallbackListener) {
        if (!isSignedIn(activity)) {
            return;
        }

        GameAccountDialog mGameAccountDialog = new GameAccountDialog(activity);
        mGameAccountDialog.show();
        // The account dialog is shown before loading. Bind info reaches the caller through
        // sdkCallbackListener. When the user is not signed in, the listener is never called.
        mGameAccountDialog.loadAccount(sdkCallbackListener);
    }

    // discord相关
    //--------------------------------------
    /**
     * 加入到discord
     */
    public void cavemanDiscordOpenPage(Activity activity) {
        OtherPresenter mOtherPresenter = new OtherPresenter();
        // Like the Facebook page, this needs no sign-in.
        mOtherPresenter.openDiscord(activity);
    }

    //获取区服
    //--------------------------------------

    /**
     * 获取时区列表
     */
    public void cavemanGetZoneList(Activity activity, boolean isUserSet, SdkCallbackListener<TimeZoneList> sdkCallbackListener) {
        // 检查是否登录
        if (!isSignedIn(activity)) {
            return;
        }

        RolePresenter mRolePresenter = new RolePresenter();
        // isUserSet is passed through unchanged to RolePresenter.
        mRolePresenter.fetchTimeZones(activity, isUserSet, sdkCallbackListener);
    }

    /**
     * 切换区服
     */
    public void cavemanSwitchZone(Activity activity, String zoneId, boolean isUserSet, SdkCallbackListener<String> sdkCallbackListener) {
        // 检查是否登录
        if (!isSignedIn(activity)) {
            return;
        }

        RolePresenter mRolePresenter = new RolePresenter();
        // The zone id is passed through unchecked. Validation, if any, is left to RolePresenter.
        mRolePresenter.switchRegion(activity, zoneId, isUserSet, sdkCallbackListener);
    }

    /**
     * 当前区服参数
     */
    public String cavemanGetCurrentZoneKey() {
        // Reads the current zone key straight from SessionInfo. There is no sign-in gate.
        return SessionInfo.getInstance().getTimeZone();
    }

    /**
     * 通知新玩家
     */
    public void cavemanOnNewPlayer() {
        // Forwards to AdjustTracker with no sign-in check.
        AdjustTracker.trackNewPlayer();
    }

    /**
     * This passes only when StoragePaths.isSignedIn is true. Otherwise it shows the localized
     * "caveman_no_sign_in" toast and returns false, and every caller returns without a callback.
     */
    private boolean isSignedIn(Activity activity) {
        if (StoragePaths.isSignedIn) {
            return true;
        }

        // 显示提示
        ToastUtils.showToast(activity, ResourceUtils.getLocalizedString("caveman_no_sign_in"));
        return false;
    }

    /**
     * Clears the user, the signed-in flag and the bound account info together; sessions are cleared
     * separately by the caller.
     */
    private void clearLoginState() {
        UserManager.getInstance().clearUser();
        StoragePaths.isSignedIn = false;
        SessionInfo.getInstance().setBindUserInfo(null);
    }

    public void cavemanAdSetRewardedVideoListener(AbsRewardedVideoListener rewardVideoListener) {
        // The ad methods below delegate to the IronSourceManager singleton without sign-in or
        // duplicate checks.
        IronSourceManager.getInstance().setRewardedVideoListener(rewardVideoListener);
    }

    public void cavemanAdValidateIntegration(Activity activity) {
        IronSourceManager.getInstance().validateIntegration(activity);
    }

    public void cavemanAdEnable(Activity activity) {
        IronSourceManager.getInstance().init(activity);
    }

    public void cavemanAdShowRewardedVideo() {
        // The no-argument form shows a rewarded video with no scene. The overload below passes the
        // scene as a placement.
        IronSourceManager.getInstance().showRewardedVideo();
    }

    public void cavemanAdShowRewardedVideo(String scene) {
        IronSourceManager.getInstance().showPlacementVideo(scene);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkLogger.info(("CavemanGameSdkProxy--->onActivityResult"));
        // The game activity's own onActivityResult must forward here so UserManager receives
        // results for activities the SDK started.
        UserManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onStop(Activity activity) {
        // Lifecycle events are forwarded by the game itself, through static methods on
        // GameActivityLifecycleCallbacks.
        GameActivityLifecycleCallbacks.onActivityStopped(activity);
    }

    public void onPause(Activity activity) {
        GameActivityLifecycleCallbacks.onActivityPaused(activity);
    }

    public void onResume(Activity activity) {
        GameActivityLifecycleCallbacks.onActivityResumed(activity);
    }
}
