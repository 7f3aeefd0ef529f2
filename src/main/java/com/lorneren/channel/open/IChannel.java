/*
 * Every call SuperSDK forwards to the active channel. SuperSDK builds one implementation in its
 * onAppCreate, calls onAppCreate on it, and routes init, login, pay, share, query and lifecycle
 * calls through it, wrapping listeners where it adds backend work. ChannelUtils holds the same
 * instance so getLanguage can fall back to its default. Login, pay, share, init and exit results
 * come back through channel-side listeners that SuperSDK maps onto the game's own.
 */
package com.lorneren.channel.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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

import java.util.List;

/**
 * The contract between SuperSDK and one channel.
 */
public interface IChannel {
    /**
     * Called from SuperSDK.onAppCreate after AppUtils has stored the application context, so
     * AppUtils.getContext already works here.
     */
    void onAppCreate(Context ctx);

    /**
     * Both success callbacks make SuperSDK fetch the backend user before the game hears; switch
     * results started by doSwitchAccount are expected here too.
     */
    void doLogin(Activity activity, ChannelLoginListener listener);

    /**
     * True sends SuperSDK.doShare down the backend share path, and this channel's doShare is then
     * not called.
     */
    boolean enableSuperShare();

    void showFirstEnterGameAgreement(Activity activity, AgreementListener agreementListener);

    void changeLanguage(Activity activity, int language);

    /**
     * Reached only after the backend init data is stored and the update check has called back.
     */
    void doInit(Activity activity, ChannelInitConfig config, ChannelInitListener listener);

    void doQueryProductList(Activity activity, List<String> productIdList,
            ProductQueringListener listener);

    void doGetServerInfo(Activity activity, SuperCallback<ServerInfo> callback);

    void switchZone(Activity activity, String zoneId, SuperCallback<Void> callback);

    /**
     * SuperSDK passes null for two of the config's constructor slots; on success, the result's
     * order is what gets reported.
     */
    void doPay(Activity activity, ChannelPayConfig config, ChannelPayListener listener);

    /**
     * Called after SuperSDK has started the backend submit and the collect report for the same
     * info.
     */
    void doCollectInfo(Activity activity, CollectInfo collectInfo);

    void doEnterUserCenter(Activity activity, GameInfo gameInfo);

    void doGetCustomService(Activity activity, GameInfo gameInfo);

    void gotoReview(Activity activity, ReviewListener listener);

    void openCommunity(Activity activity, CommunityInfo communityInfo);

    void openOfficial(Activity activity, GameInfo gameInfo);

    void doSwitchAccount(Activity activity);

    void getCurrentUserBindInfo(Activity activity, SuperCallback<UserBindInfo> callback);

    String getCurrentZone();

    boolean hasSwitchAccount(Context ctx);

    boolean hasUserCenter(Context ctx);

    /**
     * Called by SuperSDK only when enableSuperShare returns false.
     */
    void doShare(Activity activity, ShareConfig shareConfig, ChannelShareListener listener);

    void doExit(Activity activity, ChannelExitListener listener);

    void doBind(Activity activity, BindConfig bindConfig, BindListener listener);

    void bindTwitter(Activity activity, Callback<Void> callback);

    void translate(Activity activity, TranslationConfig config,
            SimpleCallback<TranslationResult> callback);

    void loadAdVideo(Activity activity);

    void loadAdVideo(Activity activity, String placementId);

    void playAdVideo(Activity activity, PlayAdVideoListener listener);

    void playAdVideo(Activity activity, String placementId, PlayAdVideoListener listener);

    void onCreate(Activity activity);

    /**
     * SuperSDK renews the session id and reports the session start before calling this.
     */
    void onResume(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    /**
     * SuperSDK reports the session end before calling this.
     */
    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onBackPressed(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * SuperSDK.onActivityResult returns this value unchanged.
     */
    boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults);

    String getChannelVersion();

    boolean changeLanguageOnAppCreate(Context ctx);

    void setQuestionnaireCallback(SimpleCallback<String> callback);

    String getChannelName();

    /**
     * Sent with the backend init request, and returned to the game as decimal text by
     * SuperSDK.getChannelId.
     */
    int getChannelId(Context ctx);

    /**
     * ChannelUtils.getLanguage falls back to this while the stored language is 0, that is, before
     * any changeLanguage call.
     */
    int getDefaultLanguage(Context ctx);

    boolean supportMultiLanguage(Context ctx);
}
