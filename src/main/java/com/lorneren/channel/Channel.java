/*
 * Adapts a third-party game SDK to the BChannel contract, so that each BChannel operation (init,
 * login, zones, products, payment, role reporting, binding, sharing, ads, exit) is forwarded to
 * the SDK singleton and its numeric result codes are turned into the matching callbackXxx helpers
 * of the base class. Most overrides call super first and then the SDK, so the base class sees each
 * request before the SDK does. Login state persists across launches through the SILENT_LOGIN
 * preference, which login success and logout write and the next doLogin reads. Payment first
 * re-queries the product so that the SDK order carries the store's locale price and currency.
 */
package com.lorneren.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dradavik.gamesdk.CavemanGameSdk;
import com.dradavik.gamesdk.open.BindUserInfo;
import com.dradavik.gamesdk.open.LoginUserInfo;
import com.dradavik.gamesdk.open.ProductDetails;
import com.dradavik.gamesdk.open.RoleInfo;
import com.dradavik.gamesdk.open.SDKPayListener;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.open.SdkLoginListener;
import com.dradavik.gamesdk.open.SdkPayInfo;
import com.dradavik.gamesdk.open.TimeZoneItem;
import com.dradavik.gamesdk.open.TimeZoneList;
import com.lorneren.channel.open.ChannelExitListener;
import com.lorneren.channel.open.ChannelInitConfig;
import com.lorneren.channel.open.ChannelInitListener;
import com.lorneren.channel.open.ChannelInitResult;
import com.lorneren.channel.open.ChannelLogUtils;
import com.lorneren.channel.open.ChannelLoginListener;
import com.lorneren.channel.open.ChannelPayConfig;
import com.lorneren.channel.open.ChannelPayListener;
import com.lorneren.channel.open.ChannelPayResult;
import com.lorneren.channel.open.ChannelShareListener;
import com.lorneren.channel.open.ChannelUserInfo;
import com.lorneren.channel.open.ChannelUtils;
import com.lorneren.open.BindConfig;
import com.lorneren.open.BindListener;
import com.lorneren.open.CollectInfo;
import com.lorneren.open.CommunityInfo;
import com.lorneren.open.GameInfo;
import com.lorneren.open.PlayAdVideoListener;
import com.lorneren.open.ProductInfo;
import com.lorneren.open.ProductQueringListener;
import com.lorneren.open.ServerInfo;
import com.lorneren.open.ShareConfig;
import com.lorneren.open.SimpleCallback;
import com.lorneren.open.SuperCallback;
import com.lorneren.open.UserBindInfo;
import com.lorneren.open.ZoneServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class Channel extends BChannel {
    @Override
    public String getChannelVersion() {
        return CavemanGameSdk.getInstance().cavemanGetSdkVersion();
    }

    /**
     * Maps the BChannel language code to an SDK locale: 2 gives simplified Chinese, 3 gives
     * traditional Chinese, and every other value, including the default 1, falls back to English.
     */
    @Override
    public void changeLanguage(Activity activity, int language) {
        super.changeLanguage(activity, language);
        switch (language) {
            case 2:
                CavemanGameSdk.getInstance().cavemanSwitchLanguage(Locale.SIMPLIFIED_CHINESE);
                break;
            case 3:
                CavemanGameSdk.getInstance().cavemanSwitchLanguage(Locale.TRADITIONAL_CHINESE);
                break;
            default:
                CavemanGameSdk.getInstance().cavemanSwitchLanguage(Locale.ENGLISH);
                break;
        }
    }

    /**
     * The SDK is configured with logging, test server and language before cavemanSdkInit, because
     * each setting must be in place when init runs.
     */
    @Override
    public void doInit(Activity activity, ChannelInitConfig config, ChannelInitListener channelInitListener) {
        super.doInit(activity, config, channelInitListener);
        if (ChannelLogUtils.isLogEnable()) {
            CavemanGameSdk.getInstance().cavemanOpenLog(true);
        }

        // A merchant id of exactly "teston" sends every later SDK call to its test server; any
        // other id, or null, keeps the default server.
        if (TextUtils.equals(config.getMerId(), "teston")) {
            CavemanGameSdk.getInstance().cavemanUseTestServer();
        }

        int language = ChannelUtils.getLanguage(activity);
        changeLanguage(activity, language);

        // SDK code 0 means init succeeded and any other code is reported as failure with the SDK
        // message. Ads are enabled only after a successful init, and only when ChannelAdManager
        // has them turned on.
        CavemanGameSdk.getInstance().cavemanSdkInit(activity, new SdkCallbackListener<String>() {
            @Override
            public void callback(int code, String msg) {
                if (code != 0) {
                    callbackInitFailed(channelInitListener, msg);
                    return;
                }

                if (ChannelAdManager.getInstance().isAdEnabled()) {
                    CavemanGameSdk.getInstance().cavemanAdEnable(activity);
                }
                callbackInitSuccess(channelInitListener, new ChannelInitResult(""));
            }
        });
    }

    /**
     * Always false, whatever the context, so no language change is requested at app creation.
     */
    @Override
    public boolean changeLanguageOnAppCreate(Context context) {
        return false;
    }

    /**
     * The login listener is registered before the login call so that the first result reaches it.
     * The same listener also receives later logouts, so it stays active after login completes.
     */
    @Override
    public void doLogin(Activity activity, ChannelLoginListener channelLoginListener) {
        super.doLogin(activity, channelLoginListener);
        CavemanGameSdk.getInstance().cavemanSetSdkLoginListener(new SdkLoginListener() {
            @Override
            public void onLogin(int code, LoginUserInfo loginUserInfo) {
                ChannelLogUtils.d(TAG, "doLogin onLogin: code: " + code + ", userInfo: " + loginUserInfo);

                // Code 0 is success, 2 is cancellation, and any other code is failure with the
                // SDK's error message.
                switch (code) {
                    case 0:
                        // Records a successful login so that the next doLogin goes through silent
                        // login.
                        saveIntegerToSP(ChannelConstants.SILENT_LOGIN, 1);
                        // The SDK user id fills both of the first two fields and the SDK session
                        // fills the fourth. The remaining fields are fixed values (empty strings,
                        // -1, all flags false), and the timestamp is the local login time.
                        ChannelUserInfo channelUserInfo = new ChannelUserInfo(
                                loginUserInfo.getUserID(),
                                loginUserInfo.getUserID(),
                                "",
                                loginUserInfo.getSession(),
                                "",
                                -1,
                                System.currentTimeMillis(),
                                false,
                                false,
                                false,
                                false,
                                false,
                                false,
                                false,
                                false,
                                false);
                        callbackLoginSuccess(channelLoginListener, channelUserInfo);
                        break;
                    case 2:
                        //登录取消
                        callbackLoginCanceled(channelLoginListener);
                        break;
                    default:
                        callbackLoginFailed(channelLoginListener, loginUserInfo.getErrorMsg());
                        break;
                }
            }

            @Override
            public void onLogout(int code, String msg) {
                ChannelLogUtils.w(TAG, "doLogin onLogout: code: " + code + ", response: " + msg);
                // Only a successful logout (code 0) clears the silent flag and reports an account
                // switch. A failed logout leaves both the flag and the login state as they are.
                if (code == 0) {
                    saveIntegerToSP(ChannelConstants.SILENT_LOGIN, 0);
                    callbackSwitchAccount();
                }

            }
        });

        // Defaults to 1 when nothing is stored, so a first launch tries silent login. Only the
        // value 0, written after a logout, forces the interactive login screen.
        int silentLogin = getIntFromSP(ChannelConstants.SILENT_LOGIN, 1);
        if (silentLogin == 0) {
            CavemanGameSdk.getInstance().cavemanSdkLogin(activity);
        } else {
            CavemanGameSdk.getInstance().cavemanSdkSilentLogin(activity);
        }
    }

    @Override
    protected void doGetServerInfoInner(Activity activity, SuperCallback<ServerInfo> superCallback) {
        // Asks the SDK for its zone list, with the second argument passed as true.
        CavemanGameSdk.getInstance().cavemanGetZoneList(activity, true, new SdkCallbackListener<TimeZoneList>() {
            @Override
            public void callback(int code, TimeZoneList timeZoneList) {
                ChannelLogUtils.d(TAG, "doGetServerInfoInner code: " + code + ", TimeZoneList: " + timeZoneList);
                if (code != 0) {
                    callbackFail(superCallback, null);
                    return;
                }

                // A LinkedHashMap keeps the zones in the order the SDK returned them. If a zone
                // key repeats, the later entry replaces the value but the key keeps its first
                // position.
                LinkedHashMap<String, ZoneServer> servers = new LinkedHashMap<>();
                for (TimeZoneItem zone : timeZoneList.getZoneList()) {
                    ZoneServer server = new ZoneServer(zone.getKey(), zone.getValue());
                    servers.put(server.getZone(), server);
                }

                // The map is bundled with the current open id and the SDK's default zone.
                ServerInfo serverInfo = new ServerInfo(ChannelUtils.getOpenId(), timeZoneList.getDefaultZone(), servers);
                ChannelLogUtils.d(TAG, "ServerInfo : " + serverInfo);
                callbackSuccess(superCallback, serverInfo);
            }
        });
    }

    /**
     * Code 0 completes with a null result. Any other code fails and passes on the SDK message.
     */
    @Override
    protected void switchZoneInner(Activity activity, String zoneId, SuperCallback<Void> superCallback) {
        CavemanGameSdk.getInstance().cavemanSwitchZone(activity, zoneId, true, new SdkCallbackListener<String>() {
            @Override
            public void callback(int code, String msg) {
                ChannelLogUtils.d(TAG, "switchZoneInner code: " + code + ", response: " + msg);
                if (code == 0) {
                    callbackSuccess(superCallback, null);
                } else {
                    callbackFail(superCallback, msg);
                }
            }
        });
    }

    @Override
    public String getCurrentZone() {
        return CavemanGameSdk.getInstance().cavemanGetCurrentZoneKey();
    }

    /**
     * Products are looked up by id through the SDK, and each returned detail is converted into a
     * ProductInfo.
     */
    @Override
    protected void queryProductList(Activity activity, List<String> productIdList, ProductQueringListener callback) {

        // The ids are copied into a new list so the SDK never receives the caller's list.
        List<String> inAppSkuIds = new ArrayList<>(productIdList);
        if (inAppSkuIds.isEmpty()) {
            ChannelLogUtils.w(TAG, "queryProductList: ProductIdList is Empty");
            // An empty request finishes with null, not an empty list, and the SDK is not called.
            callbackQueryProductListFinished(callback, null);
            return;
        }

        CavemanGameSdk.getInstance().cavemanQueryProduct(activity, inAppSkuIds, new SdkCallbackListener<List<ProductDetails>>() {
            @Override
            public void callback(int code, List<ProductDetails> productDetailsList) {
                List<ProductInfo> productList = new ArrayList<>();
                if (productDetailsList == null || productDetailsList.isEmpty()) {
                    ChannelLogUtils.w(TAG, "No channel product found");
                } else {
                    for (ProductDetails details : productDetailsList) {
                        ChannelLogUtils.d(TAG, "found Channel product: " + details);
                        ProductInfo productInfo = new ProductInfo();
                        productInfo.setProductId(details.getProductId());
                        // Price and display price both receive the SDK's formatted locale price
                        // string. The numeric local price is derived separately below.
                        productInfo.setPrice(details.getLocalePrice());
                        productInfo.setCurrency(details.getCurrencyCode());
                        productInfo.setDisplayPrice(details.getLocalePrice());
                        // Converts micros to whole currency units, for example 1990000 micros
                        // times 0.000001 gives "1.99".
                        productInfo.setLocalPrice(MathUtil.multiply(String.valueOf(details.getPriceAmountMicros()), "0.000001", 2).toString());
                        productInfo.setLocalCurrency(details.getCurrencyCode());
                        productInfo.setDescription(details.getDescription());
                        productInfo.setPriceAmountMicros(details.getPriceAmountMicros());
                        ChannelLogUtils.d(TAG, "queryProductList: product: " + productInfo);
                        productList.add(productInfo);
                    }
                }

                callbackQueryProductListFinished(callback, productList);
            }
        });
    }

    /**
     * The product is queried again, even when it was listed earlier, so the order uses the store's
     * current locale price and currency.
     */
    @Override
    public void doPay(Activity activity, ChannelPayConfig channelPayConfig, ChannelPayListener channelPayListener) {
        super.doPay(activity, channelPayConfig, channelPayListener);

        List<String> inAppSkuIds = new ArrayList<>();
        inAppSkuIds.add(channelPayConfig.getProductId());
        CavemanGameSdk.getInstance().cavemanQueryProduct(activity, inAppSkuIds, new SdkCallbackListener<List<ProductDetails>>() {
            @Override
            public void callback(int code, List<ProductDetails> productDetailsList) {
                // A non-zero code and a missing or empty list fail with "Product Not Found." A
                // list that lacks the requested id fails with "Product Not Found!", which tells
                // the two cases apart.
                if (code != 0 || productDetailsList == null || productDetailsList.isEmpty()) {
                    callbackPayFailed(channelPayListener, "Product Not Found.");
                    return;
                }

                ProductDetails productDetails = null;
                // Picks the first detail whose id matches exactly, in case the SDK returns other
                // products as well.
                for (ProductDetails details : productDetailsList) {
                    if (TextUtils.equals(details.getProductId(), channelPayConfig.getProductId())) {
                        productDetails = details;
                        break;
                    }
                }
                if (productDetails == null) {
                    callbackPayFailed(channelPayListener, "Product Not Found!");
                    return;
                }

                payInner(activity, channelPayConfig, productDetails, channelPayListener);
            }
        });
    }

    /**
     * Builds the SDK order from two sources. Order number, SKU, role, server, goods name and extra
     * come from the pay config, while amount and currency come from the queried ProductDetails.
     */
    private void payInner(Activity activity, ChannelPayConfig channelPayConfig, ProductDetails productDetails, ChannelPayListener channelPayListener) {
        ChannelLogUtils.d(TAG, "doPay ProductDetails: " + productDetails);
        SdkPayInfo sdkPayInfo = new SdkPayInfo();
        sdkPayInfo.setCpOrderSn(channelPayConfig.getOrder());
        sdkPayInfo.setSkuId(channelPayConfig.getProductId());
        sdkPayInfo.setCurrencyAmount(productDetails.getLocalePrice());
        sdkPayInfo.setCurrencyType(productDetails.getCurrencyCode());
        sdkPayInfo.setGameServer(channelPayConfig.getGameInfo().getServerId());
        sdkPayInfo.setGoodsName(channelPayConfig.getProductName());
        sdkPayInfo.setRoleName(channelPayConfig.getGameInfo().getRoleName());
        sdkPayInfo.setRoleId(channelPayConfig.getGameInfo().getRoleId());
        sdkPayInfo.setExt(channelPayConfig.getExtra());
        CavemanGameSdk.getInstance().cavemanSdkPay(activity, sdkPayInfo, new SDKPayListener() {
            @Override
            public void onPayFinish() {
                ChannelLogUtils.w(TAG, "doPay onPayFinish");
                final ChannelPayResult channelPayResult = new ChannelPayResult();
                channelPayResult.setPrice(channelPayConfig.getPrice());
                channelPayResult.setOrder(channelPayConfig.getOrder());
                channelPayResult.setProductId(channelPayConfig.getProductId());
                channelPayResult.setCurrency(channelPayConfig.getCurrency());
                callbackPaySuccess(channelPayListener, channelPayResult);
            }

            @Override
            public void onPayFailed(String msg) {
                ChannelLogUtils.w(TAG, "doPay onPayFailed: " + msg);
                callbackPayFailed(channelPayListener, msg);
            }
        });
    }


    @Override
    public void doCollectInfo(Activity activity, CollectInfo collectInfo) {
        super.doCollectInfo(activity, collectInfo);
        RoleInfo roleInfo;
        // Event type 0 reports role creation, 1 game start, 2 role update, 5 server entry and 6
        // union join, each with role data. Type 101 only signals a new player and sends no role
        // data. Every other type is ignored.
        switch (collectInfo.getEventType()) {
            case 0:
                roleInfo = createRoleInfo(collectInfo).setReportType(RoleInfo.CREATE_ROLE);
                CavemanGameSdk.getInstance().cavemanReportRoleData(activity, roleInfo);
                break;
            case 101:
                CavemanGameSdk.getInstance().cavemanOnNewPlayer();
                break;
            case 1:
                roleInfo = createRoleInfo(collectInfo).setReportType(RoleInfo.START_GAME);
                CavemanGameSdk.getInstance().cavemanReportRoleData(activity, roleInfo);
                break;
            case 2:
                roleInfo = createRoleInfo(collectInfo).setReportType(RoleInfo.ROLE_UPDATE);
                CavemanGameSdk.getInstance().cavemanReportRoleData(activity, roleInfo);
                break;
            case 5:
                roleInfo = createRoleInfo(collectInfo).setReportType(RoleInfo.ENTER_SERVER);
                CavemanGameSdk.getInstance().cavemanReportRoleData(activity, roleInfo);
                break;
            case 6:
                roleInfo = createRoleInfo(collectInfo).setReportType(RoleInfo.JOIN_UNION);
                CavemanGameSdk.getInstance().cavemanReportRoleData(activity, roleInfo);
                break;
        }
    }

    /**
     * Copies server, role, level, combat value and union from the collect info's GameInfo into a
     * new RoleInfo. The caller sets the report type afterwards.
     */
    private RoleInfo createRoleInfo(CollectInfo collectInfo) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setServerID(collectInfo.getGameInfo().getServerId());
        roleInfo.setServerName(collectInfo.getGameInfo().getServerName());
        roleInfo.setRoleId(collectInfo.getGameInfo().getRoleId());
        roleInfo.setRoleName(collectInfo.getGameInfo().getRoleName());
        // Role level arrives as a string and is parsed to an int by MathUtil.stringToInt.
        roleInfo.setRoleLevel(MathUtil.stringToInt(collectInfo.getGameInfo().getRoleLevel()));
        roleInfo.setPower(collectInfo.getGameInfo().getCombatValue());
        roleInfo.setUnion(collectInfo.getGameInfo().getGameUnion());
        return roleInfo;
    }

    @Override
    public void doEnterUserCenter(Activity activity, GameInfo gameInfo) {
        super.doEnterUserCenter(activity, gameInfo);
        CavemanGameSdk.getInstance().cavemanOpenUserCenter(activity);
    }

    @Override
    public void doSwitchAccount(Activity activity) {
        super.doSwitchAccount(activity);
        // Logs out of the SDK; the logout reaches doLogin's onLogout, which reports the account
        // switch straight away.
        CavemanGameSdk.getInstance().cavemanSdkLoginOut();
    }

    @Override
    public void getCurrentUserBindInfo(Activity activity, SuperCallback<UserBindInfo> superCallback) {
        super.getCurrentUserBindInfo(activity, superCallback);
        // Only the Facebook and Google bindings come from the SDK. Every other platform is
        // reported as unbound.
        CavemanGameSdk.getInstance().cavemanGetBindUserInfo(activity, new SdkCallbackListener<BindUserInfo>() {
            @Override
            public void callback(int code, BindUserInfo bindUserInfo) {
                if (code == 0) {
                    UserBindInfo userBindInfo = new UserBindInfo();
                    userBindInfo.setBoundFacebook(bindUserInfo.isFacebookBind());
                    userBindInfo.setBoundGoogle(bindUserInfo.isGoogleBind());
                    userBindInfo.setBoundTwitter(false);
                    userBindInfo.setBoundLINE(false);
                    userBindInfo.setBoundNaver(false);
                    userBindInfo.setBoundApple(false);
                    userBindInfo.setBoundOneStore(false);
                    callbackSuccess(superCallback, userBindInfo);
                } else {
                    // A non-zero code fails with a null message.
                    callbackFail(superCallback, null);
                }
            }
        });
    }

    @Override
    public void doGetCustomService(Activity activity, GameInfo gameInfo) {
        super.doGetCustomService(activity, gameInfo);
        CavemanGameSdk.getInstance().cavemanOpenFeedBack(activity);
    }

    @Override
    public void openCommunity(Activity activity, CommunityInfo communityInfo) {
        super.openCommunity(activity, communityInfo);
        // Platforms 0 and 1 both open the Facebook page and 5 opens the Discord page. Any other
        // platform does nothing and gets no callback.
        switch (communityInfo.getPlatform()) {
            case 0:
            case 1:
                CavemanGameSdk.getInstance().cavemanFacebookOpenPage(activity);
                break;
            case 5:
                CavemanGameSdk.getInstance().cavemanDiscordOpenPage(activity);
                break;
        }
    }

    @Override
    public void doShare(Activity activity, ShareConfig shareConfig, ChannelShareListener channelShareListener) {
        super.doShare(activity, shareConfig, channelShareListener);
        // Only platform 1 (Facebook) is supported. Type 1 shares the game itself, any other type
        // shares the config's bitmap, and every other platform fails at once with a null message.
        switch (shareConfig.getPlatform()) {
            case 1:
                if (shareConfig.getType() == 1) {
                    CavemanGameSdk.getInstance().cavemanFacebookShareGame(activity, new SdkCallbackListener<String>() {
                        @Override
                        public void callback(int code, String msg) {
                            if (code == 0) {
                                callbackShareSuccess(channelShareListener);
                            } else {
                                callbackShareFailed(channelShareListener, msg);
                            }
                        }
                    });

                } else {
                    CavemanGameSdk.getInstance().cavemanFacebookShareImage(activity, shareConfig.getBitmap(), new SdkCallbackListener<String>() {
                        @Override
                        public void callback(int code, String msg) {
                            if (code == 0) {
                                callbackShareSuccess(channelShareListener);
                            } else {
                                callbackShareFailed(channelShareListener, msg);
                            }
                        }
                    });
                }
                break;
            default:
                callbackShareFailed(channelShareListener, null);
                break;
        }
    }

    @Override
    public void doBind(Activity activity, BindConfig bindConfig, BindListener bindListener) {
        super.doBind(activity, bindConfig, bindListener);
        // The bind listener is registered before the bind call so the result reaches it. Codes 41
        // and 42 are both treated as a successful bind, and every other code as failure.
        CavemanGameSdk.getInstance().cavemanSetAccountBindListener(new SdkCallbackListener<String>() {
            @Override
            public void callback(int code, String msg) {
                if (code == 41 || code == 42) {
                    callbackBindSuccess(bindListener);
                } else {
                    callbackBindFail(bindListener);
                }
            }
        });

        // Bind type 0 binds Facebook and 1 binds Google. Any other type fails at once without
        // calling the SDK, although the listener above has already been registered.
        switch (bindConfig.getBindType()) {
            case 0:
                CavemanGameSdk.getInstance().cavemanBindFacebook(activity);
                break;
            case 1:
                CavemanGameSdk.getInstance().cavemanBindGoogle(activity);
                break;
            default:
                callbackBindFail(bindListener);
                break;
        }
    }

    /**
     * Ad playback is handled entirely by ChannelAdManager. This variant has no placement id, while
     * the override below passes one along.
     */
    @Override
    protected void playAdVideoInner(Activity activity, PlayAdVideoListener callback) {
        ChannelAdManager.getInstance().playRewardVideo(activity, callback);
    }

    @Override
    public void playAdVideo(Activity activity, String placementId, PlayAdVideoListener callback) {
        ChannelAdManager.getInstance().playRewardVideo(activity, placementId, callback);
    }

    @Override
    public void doExit(Activity activity, ChannelExitListener channelExitListener) {
        super.doExit(activity, channelExitListener);
        // Only code 10 reports the exit. Any other code produces no callback, so the game stays
        // open.
        CavemanGameSdk.getInstance().cavemanExitGame(activity, new SdkCallbackListener<String>() {
            @Override
            public void callback(int code, String msg) {
                if (code == 10) {
                    callbackExit(channelExitListener);
                }
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        CavemanGameSdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        CavemanGameSdk.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        CavemanGameSdk.getInstance().onStop(activity);
    }

    /**
     * Every result is forwarded to the SDK, but the method always returns false, so it never
     * claims to have handled the result.
     */
    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        CavemanGameSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        return false;
    }

    @Override
    public void setQuestionnaireCallback(SimpleCallback<String> callback) {
        ChannelLogUtils.d(TAG, "setQuestionnaireCallback: " + callback);
        // Code 30 with a non-empty url passes the url to the callback. Every other outcome passes
        // null, so the callback runs once for each SDK event.
        CavemanGameSdk.getInstance().cavemanSetQuestionListener(new SdkCallbackListener<String>() {
            @Override
            public void callback(int code, String url) {
                ChannelLogUtils.d(TAG, "Questionnaire: code" + code + ", url: " + url);
                if (code == 30 && !TextUtils.isEmpty(url)) {
                    callback.callback(url);
                } else {
                    callback.callback(null);
                }

            }
        });
    }

    @Override
    public String getChannelName() {
        return "CyberShooter";
    }

    /**
     * A fixed id of 10011 is returned, whatever the context.
     */
    @Override
    public int getChannelId(Context context) {
        return 10011;
    }

    /**
     * Returns 1, the code that changeLanguage maps to English by default.
     */
    @Override
    public int getDefaultLanguage(Context context) {
        return 1;
    }

    @Override
    public boolean supportMultiLanguage(Context context) {
        return true;
    }
}
