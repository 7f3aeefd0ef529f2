/*
 * Static facade that every game call goes through. onAppCreate must run first, because it stores
 * the application context and creates the channel that nearly all other methods dereference. Init
 * runs the backend init, then stores the init data and runs the update check on the UI thread,
 * then inits the channel. Login and switch results reach the game only after the backend user
 * fetch. Pay success, collect events and resume/pause are reported to the backend with the current
 * session id, and share picks between the backend and channel paths.
 */
package com.lorneren.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lorneren.api.ErrorMessages;
import com.lorneren.api.ResultCallback;
import com.lorneren.api.ServerApi;
import com.lorneren.bean.InitData;
import com.lorneren.bean.ShareResult;
import com.lorneren.bean.UserData;
import com.lorneren.channel.Channel;
import com.lorneren.channel.open.ChannelExitListener;
import com.lorneren.channel.open.ChannelInitConfig;
import com.lorneren.channel.open.ChannelInitListener;
import com.lorneren.channel.open.ChannelInitResult;
import com.lorneren.channel.open.ChannelLoginListener;
import com.lorneren.channel.open.ChannelPayConfig;
import com.lorneren.channel.open.ChannelPayListener;
import com.lorneren.channel.open.ChannelPayResult;
import com.lorneren.channel.open.ChannelShareListener;
import com.lorneren.channel.open.ChannelUserInfo;
import com.lorneren.channel.open.ChannelUtils;
import com.lorneren.channel.open.IChannel;
import com.lorneren.config.ConfigCenter;
import com.lorneren.helper.AppUtils;
import com.lorneren.helper.ReportHelper;
import com.lorneren.helper.ShareHelper;
import com.lorneren.helper.UpdateChecker;
import com.lorneren.helper.UserInfoHelper;
import com.lorneren.util.LogUtil;
import com.lorneren.util.StringUtils;

import java.util.List;

/**
 * The game's front door. It forwards to the one channel built in onAppCreate, and joins the super
 * backend in: init data and update check before the channel init, the backend's user after each
 * channel login, and the session, login, pay and collect reports.
 */
public class SuperSDK {
    /**
     * Set only by onAppCreate; most methods dereference it without a null check, so calling them
     * earlier throws NullPointerException.
     */
    private static IChannel sChannel;
    /**
     * Id of the current session, renewed on every onResume.
     */
    private static long sSessionId;

    /**
     * Returns base unchanged, so calling it has no effect on the game's context.
     */
    public static Context onAttachBaseContext(Context base) {
        return base;
    }

    /**
     * The context is stored before the channel's onAppCreate, and ChannelUtils gets the channel
     * here so later language lookups can reach its default.
     */
    public static void onAppCreate(Application app) {
        AppUtils.setContext(app);
        sChannel = new Channel();
        ChannelUtils.setChannel(sChannel);
        sChannel.onAppCreate(app);
    }

    /**
     * Enables logging.
     */
    public static void setLogEnable(Application app, boolean enable) {
        // Only the flag is used; the application argument is ignored.
        LogUtil.setLogEnable(enable);
    }

    /**
     * Loads the init data, runs the update check and then inits the channel. A backend error
     * reaches listener.onFailed on the UI thread.
     */
    public static void doInit(final Activity activity, final InitConfig config,
            final InitListener listener) {
        // Both callback branches post to the UI thread before they touch shared state or the
        // game's listener.
        ServerApi.init(activity, config, sChannel.getChannelId(activity),
                new ResultCallback<InitData>() {
                    @Override
                    public void onSuccess(final InitData data) {
                        AppUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stored before the update check, so code reading
                                // ConfigCenter.getInitData from here on sees the backend answer
                                // instead of null.
                                ConfigCenter.getInstance().setInitData(data);
                                // The channel init waits for this callback; if the update check
                                // never calls back, the channel is never initialised and the
                                // listener never hears.
                                UpdateChecker.getInstance().checkUpdate(activity,
                                        new SimpleCallback<Void>() {
                                            @Override
                                            public void callback(Void v) {
                                                initChannel(activity, config, listener);
                                            }
                                        });
                            }
                        });
                    }

                    @Override
                    public void onError(final int errorCode, final String errorMsg) {
                        AppUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty backend message is replaced by the text ErrorMessages
                                // gives for the code; a non-empty message passes as is.
                                listener.onFailed(StringUtils.isEmpty(errorMsg)
                                        ? ErrorMessages.getMessage(activity, errorCode)
                                        : errorMsg);
                            }
                        });
                    }
                });
    }

    /**
     * Copies the game's three ids into the channel config; failure text passes unchanged on
     * whatever thread the channel uses.
     */
    private static void initChannel(Activity activity, InitConfig config,
            final InitListener listener) {
        ChannelInitConfig channelConfig = new ChannelInitConfig();
        channelConfig.setAppId(config.getAppId());
        channelConfig.setAppKey(config.getAppKey());
        channelConfig.setPacketId(config.getPacketId());
        sChannel.doInit(activity, channelConfig, new ChannelInitListener() {
            @Override
            public void onSuccess(ChannelInitResult result) {
                // The channel's result is dropped; the game gets a new empty InitResult.
                listener.onSuccess(new InitResult());
            }

            @Override
            public void onFailed(String errMsg) {
                listener.onFailed(errMsg);
            }
        });
    }

    public static void changeLanguage(Activity activity, int language) {
        // Stored first, so ChannelUtils.getLanguage already returns the new value while the
        // channel applies it; passing 0 makes getLanguage fall back to the channel default.
        ChannelUtils.setLanguage(language);
        sChannel.changeLanguage(activity, language);
    }

    /**
     * After each channel login (or switch) the backend's user is fetched and the login reported
     * before the game hears of it. Switch events come through the same listener.
     */
    public static void doLogin(final Activity activity, final LoginListener listener) {
        // Cancel, failure and the bare switch notice go straight to the game; only the two success
        // events wait for the backend user.
        sChannel.doLogin(activity, new ChannelLoginListener() {
            @Override
            public void onSuccess(ChannelUserInfo info) {
                fetchUser(activity, info, listener, false);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onFailed(String errMsg) {
                listener.onFailed(errMsg);
            }

            @Override
            public void onSwitchAccount() {
                listener.onSwitchAccount();
            }

            @Override
            public void onSwitchAccountSuccess(ChannelUserInfo info) {
                fetchUser(activity, info, listener, true);
            }
        });
    }

    /**
     * switched picks which game callback receives the user, so a switch success is never reported
     * as a first login.
     */
    private static void fetchUser(final Context ctx, final ChannelUserInfo info,
            final LoginListener listener, final boolean switched) {
        UserInfoHelper.fetchUserData(ctx, info, new ResultCallback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                // The open id is stored before the report, so channel code asking
                // ChannelUtils.getOpenId sees the backend user.
                ChannelUtils.setOpenId(data.getOpenId());
                // Uses the current session id, which is 0 until the first onResume.
                ReportHelper.reportLogin(ctx, info, data, sSessionId, null);
                // Backend fields (openId, token, areaId, sign, timestamp) come first, then the
                // channel's username and its three bind flags.
                UserInfo userInfo = new UserInfo(data.getOpenId(), data.getToken(),
                        data.getAreaId(), data.getSign(), data.getTimestamp(), info.getUsername(),
                        info.isBoundGoogle(), info.isBoundFacebook(), info.isBoundTwitter());
                if (switched) {
                    listener.onSwitchAccountSuccess(userInfo);
                } else {
                    listener.onSuccess(userInfo);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A backend failure reaches onFailed even for a switch; unlike doInit, an empty
                // message is passed as is and nothing is posted to the UI thread.
                listener.onFailed(errorMsg);
            }
        });
    }

    public static String getChannelId(Context ctx) {
        // The channel's numeric id as decimal text, e.g. 12 becomes "12".
        return String.valueOf(sChannel.getChannelId(ctx));
    }

    public static void doCollectInfo(Activity activity, CollectInfo collectInfo) {
        // The backend submit, the collect report and the channel call are started in this order,
        // each regardless of the others, since no callbacks are given.
        UserInfoHelper.submitCollectInfo(activity, collectInfo, null);
        ReportHelper.reportCollect(activity, collectInfo, sSessionId, null);
        sChannel.doCollectInfo(activity, collectInfo);
    }

    public static void doEnterUserCenter(Activity activity, GameInfo gameInfo) {
        sChannel.doEnterUserCenter(activity, gameInfo);
    }

    public static void doGetCustomService(Activity activity, GameInfo gameInfo) {
        sChannel.doGetCustomService(activity, gameInfo);
    }

    public static void doPay(final Activity activity, final PayConfig config,
            final PayListener listener) {
        // A field-by-field copy; the two null arguments fill slots that PayConfig has no field
        // for.
        ChannelPayConfig channelConfig = new ChannelPayConfig(config.getPrice(),
                config.getProductId(), config.getProductName(), config.getCpOrder(),
                config.getCurrency(), null, null, config.getGameInfo());
        sChannel.doPay(activity, channelConfig, new ChannelPayListener() {
            @Override
            public void onSuccess(ChannelPayResult result) {
                // Only success is reported, with the channel's order, before the game hears;
                // cancel and failure go straight through unreported.
                ReportHelper.reportPay(activity, config, result.getOrder(), sSessionId, null);
                listener.onSuccess(new PayResult());
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onFail(String errorMsg) {
                listener.onFail(errorMsg);
            }
        });
    }

    public static void doBind(Activity activity, BindConfig bindConfig, BindListener listener) {
        // The listener is passed unwrapped, so the channel calls the game directly.
        sChannel.doBind(activity, bindConfig, listener);
    }

    public static void getCurrentUserBindInfo(Activity activity,
            SuperCallback<UserBindInfo> callback) {
        sChannel.getCurrentUserBindInfo(activity, callback);
    }

    /**
     * Shares through the super backend when the channel asks for it, else through the channel.
     */
    public static void doShare(Activity activity, ShareConfig shareConfig,
            final ShareListener listener) {
        // The backend share is used whenever the channel enables it, and the channel's doShare is
        // then skipped.
        if (sChannel.enableSuperShare()) {
            ShareHelper.share(activity, shareConfig, new ResultCallback<ShareResult>() {
                @Override
                public void onSuccess(ShareResult data) {
                    listener.onSuccess();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // The backend error code is dropped; only the message reaches the game.
                    listener.onFail(errorMsg);
                }
            });
            return;
        }
        sChannel.doShare(activity, shareConfig, new ChannelShareListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onFail(String errorMsg) {
                listener.onFail(errorMsg);
            }
        });
    }

    public static void openCommunity(Activity activity, CommunityInfo communityInfo) {
        sChannel.openCommunity(activity, communityInfo);
    }

    public static void doExit(Activity activity, final ExitListener listener) {
        // Wrapped only to map the listener type; nothing is reported on exit.
        sChannel.doExit(activity, new ChannelExitListener() {
            @Override
            public void onExit() {
                listener.onExit();
            }
        });
    }

    /**
     * The outcome reaches the listener given to doLogin.
     */
    public static void doSwitchAccount(Activity activity) {
        // Nothing is wrapped or reported here; the backend fetch happens in the doLogin listener's
        // switch-success path.
        sChannel.doSwitchAccount(activity);
    }

    public static void gotoReview(Activity activity, ReviewListener listener) {
        sChannel.gotoReview(activity, listener);
    }

    public static void doQueryProductList(Activity activity, List<String> productIds,
            ProductQueringListener listener) {
        // The listener is passed unwrapped; the list it receives may be null.
        sChannel.doQueryProductList(activity, productIds, listener);
    }

    public static void playAdVideo(Activity activity, String placementId,
            PlayAdVideoListener listener) {
        sChannel.playAdVideo(activity, placementId, listener);
    }

    public static void setQuestionnaireCallback(SimpleCallback<String> callback) {
        sChannel.setQuestionnaireCallback(callback);
    }

    public static void onCreate(Activity activity) {
        sChannel.onCreate(activity);
    }

    public static void onStart(Activity activity) {
        sChannel.onStart(activity);
    }

    public static void onRestart(Activity activity) {
        sChannel.onRestart(activity);
    }

    /**
     * Starts a new session; it is reported once init data has turned tracing on.
     */
    public static void onResume(Activity activity) {
        // Time in milliseconds at resume; login, collect and pay reports made until the next
        // resume carry it.
        sSessionId = System.currentTimeMillis();
        // The session start is reported before the channel's onResume runs.
        ReportHelper.reportSessionStart(activity, sSessionId, null);
        sChannel.onResume(activity);
    }

    public static void onPause(Activity activity) {
        // Uses the id of the last onResume; it is not reset here, so reports made after a pause
        // still carry it.
        ReportHelper.reportSessionEnd(activity, sSessionId, null);
        sChannel.onPause(activity);
    }

    public static void onStop(Activity activity) {
        sChannel.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        sChannel.onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        sChannel.onNewIntent(activity, intent);
    }

    public static void onBackPressed(Activity activity) {
        sChannel.onBackPressed(activity);
    }

    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode,
            Intent data) {
        // The channel's boolean is returned unchanged to the game.
        return sChannel.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode,
            String[] permissions, int[] grantResults) {
        sChannel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
