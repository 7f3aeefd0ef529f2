/*
 * Gives concrete channels a default implementation of the BaseChannel contract. Entry points such
 * as doInit, doPay, doShare and the activity lifecycle hooks write their arguments to the debug
 * log, and where a listener is passed they keep it in a field so a subclass can answer later.
 * Several public methods delegate to a protected hook (queryProductList, doGetServerInfoInner,
 * switchZoneInner, gotoReviewInner, playAdVideoInner) whose default answers with a failure, a
 * refusal or an empty result, so a subclass can override the hook and keep the logging. A lazily
 * opened private SharedPreferences file backs the typed save and get helpers.
 */
package com.lorneren.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorneren.channel.open.BaseChannel;
import com.lorneren.channel.open.ChannelExitListener;
import com.lorneren.channel.open.ChannelInitConfig;
import com.lorneren.channel.open.ChannelInitListener;
import com.lorneren.channel.open.ChannelLogUtils;
import com.lorneren.channel.open.ChannelLoginListener;
import com.lorneren.channel.open.ChannelPayConfig;
import com.lorneren.channel.open.ChannelPayListener;
import com.lorneren.channel.open.ChannelShareListener;
import com.lorneren.channel.open.ChannelUtils;
import com.lorneren.interfaces.Callback;
import com.lorneren.open.AgreementListener;
import com.lorneren.open.BindConfig;
import com.lorneren.open.BindListener;
import com.lorneren.open.CollectInfo;
import com.lorneren.open.CommunityInfo;
import com.lorneren.open.GameInfo;
import com.lorneren.open.PlayAdVideoListener;
import com.lorneren.open.ProductQueringListener;
import com.lorneren.open.ReviewListener;
import com.lorneren.open.ServerInfo;
import com.lorneren.open.ShareConfig;
import com.lorneren.open.SimpleCallback;
import com.lorneren.open.SuperCallback;
import com.lorneren.open.TranslationConfig;
import com.lorneren.open.TranslationResult;
import com.lorneren.open.UserBindInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Base channel that logs each call and provides default callbacks.
 */
public abstract class BChannel extends BaseChannel {
    /**
     * Shared tag for every debug line this class writes; the protected modifier lets subclasses
     * log under the same tag.
     */
    protected static final String TAG = ChannelLogUtils.makeLogTag("Channel");

    /**
     * Each listener field holds the one passed to the most recent matching call, and a later call
     * overwrites it, so only the newest request can be answered through the field.
     */
    protected ChannelInitListener mInitListener;
    protected ProductQueringListener mQueryListener;
    protected ChannelPayListener mPayListener;
    protected ChannelExitListener mExitListener;
    protected ReviewListener mReviewListener;
    protected ChannelShareListener mShareListener;

    /**
     * Stays null until the first save or get helper runs; getSP then creates it once and reuses
     * it.
     */
    private SharedPreferences mSharedPreferences;

    @Override
    protected Context getContext() {
        // The Context comes from ChannelUtils rather than from a caller, and getSP uses it to open
        // the preferences file.
        return ChannelUtils.getContext();
    }

    protected SharedPreferences getSP() {
        // The first call opens the file in MODE_PRIVATE and caches it, and every later call
        // returns the cached instance.
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences("EwCyberShooter", Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    protected void saveStringToSP(String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so no success or error reaches the caller.
        getSP().edit().putString(key, value).apply();
    }

    protected String getStringFromSP(String key, String value) {
        // The second argument is only the fallback for an absent key; for example,
        // getStringFromSP("k", "x") returns "x" until saveStringToSP("k", ...) has stored a value.
        return getSP().getString(key, value);
    }

    protected void saveIntegerToSP(String key, int value) {
        getSP().edit().putInt(key, value).apply();
    }

    protected int getIntFromSP(String key, int value) {
        // A key stored under another type, for instance through saveFloatToSP, makes
        // SharedPreferences throw ClassCastException instead of returning the default.
        return getSP().getInt(key, value);
    }

    protected void saveFloatToSP(String key, float value) {
        getSP().edit().putFloat(key, value).apply();
    }

    protected float getFloatFromSP(String key, float value) {
        return getSP().getFloat(key, value);
    }

    protected void saveBooleanToSP(String key, boolean value) {
        getSP().edit().putBoolean(key, value).apply();
    }

    protected boolean getBooleanFromSP(String key, boolean value) {
        return getSP().getBoolean(key, value);
    }

    @Override
    public void onAppCreate(Context ctx) {
        // The base class setup runs before the log line is written.
        super.onAppCreate(ctx);
        ChannelLogUtils.d(TAG, "onAppCreate() called with: ctx = [" + ctx + "]");
    }

    @Override
    public boolean enableSuperShare() {
        // Reports false unless a subclass overrides it.
        return false;
    }

    @Override
    public void showFirstEnterGameAgreement(Activity activity,
            AgreementListener agreementListener) {
        ChannelLogUtils.d(TAG, "showFirstEnterGameAgreement() called with: activity = ["
                + activity + "], agreementListener = [" + agreementListener + "]");
        // No agreement screen is shown by default; the listener is passed straight to the
        // inherited callbackAgreementAgreed.
        callbackAgreementAgreed(agreementListener);
    }

    @Override
    public void changeLanguage(Activity activity, int language) {
        // Only logs; the language value is neither stored nor applied here.
        ChannelLogUtils.d(TAG, "changeLanguage() called with: activity = [" + activity
                + "], language = [" + language + "]");
    }

    @Override
    public void doInit(Activity activity, ChannelInitConfig channelInitConfig,
            ChannelInitListener channelInitListener) {
        ChannelLogUtils.d(TAG, "doInit() called with: activity = [" + activity
                + "], channelInitConfig = [" + channelInitConfig
                + "], channelInitListener = [" + channelInitListener + "]");
        // The listener is only stored, so init produces no result unless a subclass answers
        // through mInitListener.
        mInitListener = channelInitListener;
    }

    @Override
    public void doQueryProductList(Activity activity, List<String> productIdList,
            ProductQueringListener productQueringListener) {
        ChannelLogUtils.d(TAG, "doQueryProductList() called with: activity = [" + activity
                + "], list = [" + productIdList + "], productQueringListener = ["
                + productQueringListener + "]");
        // The listener is stored before delegating, so an override of queryProductList that
        // finishes asynchronously can still reach it through mQueryListener.
        mQueryListener = productQueringListener;
        queryProductList(activity, productIdList, productQueringListener);
    }

    protected void queryProductList(Activity activity, List<String> productIdList,
            ProductQueringListener productQueringListener) {
        // The default finishes at once with a null product result through the inherited
        // callbackQueryProductListFinished; overriding this hook keeps the logging in
        // doQueryProductList.
        callbackQueryProductListFinished(productQueringListener, null);
    }

    @Override
    public void doLogin(Activity activity, final ChannelLoginListener listener) {
        // The base implementation runs first; afterwards the listener is kept in the inherited
        // mLoginListener field for a subclass to answer.
        super.doLogin(activity, listener);
        ChannelLogUtils.d(TAG, "doLogin() called with: activity = [" + activity
                + "], listener = [" + listener + "]");
        mLoginListener = listener;
    }

    @Override
    public void doGetServerInfo(Activity activity, SuperCallback<ServerInfo> superCallback) {
        ChannelLogUtils.d(TAG, "doGetServerInfo() called with: activity = [" + activity
                + "], superCallback = [" + superCallback + "]");
        doGetServerInfoInner(activity, superCallback);
    }

    protected void doGetServerInfoInner(Activity activity, SuperCallback<ServerInfo> superCallback) {
        // By default server info is unavailable: a non-null superCallback gets onFail(null)
        // through the runOnUiThread helper below, and a null one is ignored.
        callbackFail(superCallback, null);
    }

    @Override
    public void switchZone(Activity activity, String zoneId, SuperCallback<Void> callback) {
        ChannelLogUtils.d(TAG, "switchZone() called with: activity = [" + activity
                + "], zone = [" + zoneId + "], callback = [" + callback + "]");
        switchZoneInner(activity, zoneId, callback);
    }

    protected void switchZoneInner(Activity activity, String zoneId, SuperCallback<Void> callback) {
        // Zone switching fails the same way by default, with a null message, and getCurrentZone
        // stays null.
        callbackFail(callback, null);
    }

    @Override
    public void doPay(Activity activity, ChannelPayConfig channelPayConfig,
            ChannelPayListener channelPayListener) {
        ChannelLogUtils.d(TAG, "doPay() called with: activity = [" + activity
                + "], channelPayConfig = [" + channelPayConfig
                + "], channelPayListener = [" + channelPayListener + "]");
        // As with doInit, only the listener is kept, so the default produces no pay result.
        mPayListener = channelPayListener;
    }

    @Override
    public void doCollectInfo(Activity activity, CollectInfo collectInfo) {
        ChannelLogUtils.d(TAG, "doCollectInfo() called with: activity = [" + activity
                + "], collectInfo = [" + collectInfo + "]");
    }

    @Override
    public void doEnterUserCenter(Activity activity, GameInfo gameInfo) {
        ChannelLogUtils.d(TAG, "doEnterUserCenter() called with: activity = [" + activity
                + "], gameInfo = [" + gameInfo + "]");
    }

    @Override
    public void doGetCustomService(Activity activity, GameInfo gameInfo) {
        ChannelLogUtils.d(TAG, "doGetCustomService() called with: activity = [" + activity
                + "], gameInfo = [" + gameInfo + "]");
    }

    @Override
    public void gotoReview(Activity activity, ReviewListener reviewListener) {
        ChannelLogUtils.d(TAG, "gotoReview() called with: activity = [" + activity
                + "], reviewListener = [" + reviewListener + "]");
        // The listener is stored before the hook runs, so an asynchronous override can still use
        // mReviewListener.
        mReviewListener = reviewListener;
        gotoReviewInner(activity, reviewListener);
    }

    protected void gotoReviewInner(Activity activity, ReviewListener reviewListener) {
        // By default the review request is answered at once through the inherited
        // callbackReviewRefuse.
        callbackReviewRefuse(reviewListener);
    }

    @Override
    public void openCommunity(Activity activity, CommunityInfo communityInfo) {
        ChannelLogUtils.d(TAG, "openCommunity() called with: activity = [" + activity
                + "], communityInfo = [" + communityInfo + "]");
    }

    @Override
    public void openOfficial(Activity activity, GameInfo gameInfo) {
        ChannelLogUtils.d(TAG, "openOfficial() called with: activity = [" + activity
                + "], gameInfo = [" + gameInfo + "]");
    }

    @Override
    public void doSwitchAccount(Activity activity) {
        ChannelLogUtils.d(TAG, "doSwitchAccount() called with: activity = [" + activity + "]");
    }

    @Override
    public void getCurrentUserBindInfo(Activity activity, SuperCallback<UserBindInfo> superCallback) {
        // The default never invokes superCallback, so a caller waiting for bind info gets no
        // answer.
        ChannelLogUtils.d(TAG, "getCurrentUserBindInfo() called with: activity = ["
                + activity + "], superCallback = [" + superCallback + "]");
    }

    @Override
    public String getCurrentZone() {
        // No zone is known by default, so callers get null unless a subclass overrides this
        // method.
        return null;
    }

    @Override
    public boolean hasSwitchAccount(Context ctx) {
        ChannelLogUtils.d(TAG, "hasSwitchAccount() called with: context = [" + ctx + "]");
        // Returns true without looking at ctx.
        return true;
    }

    @Override
    public boolean hasUserCenter(Context ctx) {
        ChannelLogUtils.d(TAG, "hasUserCenter() called with: context = [" + ctx + "]");
        return true;
    }

    @Override
    public void doShare(Activity activity, ShareConfig shareConfig,
            ChannelShareListener shareListener) {
        ChannelLogUtils.d(TAG, "doShare() called with: activity = [" + activity
                + "], shareConfig = [" + shareConfig + "], channelShareListener = ["
                + shareListener + "]");
        // Only stores the listener; by default no share result is sent.
        mShareListener = shareListener;
    }

    @Override
    public void doExit(Activity activity, ChannelExitListener exitListener) {
        ChannelLogUtils.d(TAG, "doExit() called with: activity = [" + activity
                + "], channelExitListener = [" + exitListener + "]");
        // Only stores the listener; by default no exit result is sent to it.
        mExitListener = exitListener;
    }

    @Override
    public void doBind(Activity activity, BindConfig bindConfig, BindListener bindListener) {
        // Logs only: bindListener is neither stored nor called.
        ChannelLogUtils.d(TAG, "doBind() called with: activity = [" + activity
                + "], bindConfig = [" + bindConfig + "], bindListener = [" + bindListener + "]");
    }

    @Override
    public void bindTwitter(Activity activity, Callback<Void> callback) {
        ChannelLogUtils.d(TAG, "bindTwitter() called with: activity = ["
                + activity + "], callback = [" + callback + "]");
    }

    @Override
    public void translate(Activity activity, TranslationConfig translationConfig,
            SimpleCallback<TranslationResult> simpleCallback) {
        // Logs only: simpleCallback is never invoked by default, so no translation result arrives.
        ChannelLogUtils.d(TAG, "translate() called with: activity = ["
                + activity + "], translationConfig = [" + translationConfig
                + "], simpleCallback = [" + simpleCallback + "]");
    }

    /**
     * Both loadAdVideo overloads do nothing, not even write a log line.
     */
    @Override
    public void loadAdVideo(Activity activity) {
    }

    @Override
    public void loadAdVideo(Activity activity, String placementId) {
    }

    @Override
    public void playAdVideo(Activity activity, PlayAdVideoListener playAdVideoListener) {
        ChannelLogUtils.d(TAG, "playAdVideo() called with: activity = ["
                + activity + "], playAdVideoListener = [" + playAdVideoListener + "]");
        playAdVideoInner(activity, playAdVideoListener);
    }

    protected void playAdVideoInner(Activity activity,
            final PlayAdVideoListener playAdVideoListener) {
        // By default no ad can play, so a non-null listener always gets onFail through
        // runOnUiThread, and a null listener means nothing happens.
        if (playAdVideoListener != null) {
            ChannelUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playAdVideoListener.onFail();
                }
            });
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // The lifecycle hooks from here down to onRequestPermissionsResult only log; subclasses
        // override the ones they need.
        ChannelLogUtils.d(TAG, "onCreate() called with: activity = [" + activity + "]");
    }

    @Override
    public void onResume(Activity activity) {
        ChannelLogUtils.d(TAG, "onResume() called with: activity = [" + activity + "]");
    }

    @Override
    public void onStart(Activity activity) {
        ChannelLogUtils.d(TAG, "onStart() called with: activity = [" + activity + "]");
    }

    @Override
    public void onRestart(Activity activity) {
        ChannelLogUtils.d(TAG, "onRestart() called with: activity = [" + activity + "]");
    }

    @Override
    public void onPause(Activity activity) {
        ChannelLogUtils.d(TAG, "onPause() called with: activity = [" + activity + "]");
    }

    @Override
    public void onStop(Activity activity) {
        ChannelLogUtils.d(TAG, "onStop() called with: activity = [" + activity + "]");
    }

    @Override
    public void onDestroy(Activity activity) {
        ChannelLogUtils.d(TAG, "onDestroy() called with: activity = [" + activity + "]");
    }

    @Override
    public void onBackPressed(Activity activity) {
        ChannelLogUtils.d(TAG, "onBackPressed() called with: activity = [" + activity + "]");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Only the activity is logged; the intent is ignored.
        ChannelLogUtils.d(TAG, "onNewIntent() called with: activity = [" + activity + "]");
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode,
            Intent data) {
        ChannelLogUtils.d(TAG, "onActivityResult() called with: activity = ["
                + activity + "], requestCode = [" + requestCode + "], resultCode = ["
                + resultCode + "], intent = [" + data + "]");
        // Returns false by default for every request code.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode,
            String[] permissions, int[] grantResults) {
        ChannelLogUtils.d(TAG, "onRequestPermissionsResult() called with: activity = ["
                + activity + "], requestCode = [" + requestCode + "], permissions = ["
                + Arrays.toString(permissions) + "], grantResults = [" + Arrays
                .toString(grantResults) + "]");
    }

    /**
     * Generic Callback form: onSuccess(t) runs inside a Runnable handed to
     * ChannelUtils.runOnUiThread, and a null callback drops the result silently.
     */
    protected <T> void callbackSuccess(final Callback<T> callback, final T t) {
        if (callback != null) {
            ChannelUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(t);
                }
            });
        }
    }

    /**
     * Carries both a code and a message; for example, callbackFail(cb, 2, "x") ends in
     * cb.onFail(2, "x") on the runOnUiThread path.
     */
    protected <T> void callbackFail(final Callback<T> callback, final int code,
            final String errorMsg) {
        if (callback != null) {
            ChannelUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(code, errorMsg);
                }
            });
        }
    }

    @Override
    protected <T> void callbackSuccess(final SuperCallback<T> callback, final T t) {
        if (callback != null) {
            ChannelUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(t);
                }
            });
        }
    }

    @Override
    protected <T> void callbackFail(final SuperCallback<T> callback, final String errorMsg) {
        if (callback != null) {
            ChannelUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(errorMsg);
                }
            });
        }
    }
}
