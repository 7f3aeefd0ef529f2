/*
 * Connects a game layer to the SuperSDK library inside an Android activity. Each public sdk*
 * method takes a MsgDataStruct request, turns its string values into SDK config objects and calls
 * SuperSDK. The SDK's listener callbacks then build a reply in a resp* method and pass it by name
 * to sendMsgToUnity. Startup goes from onAppStart into sdkInit, and sdkLogin needs init to have
 * succeeded: the is_init_success, is_init_pending and is_req_login flags hold a login back until
 * init finishes. Login, pay and ad-video data are parked in fields until their callbacks read
 * them, and the activity lifecycle callbacks are forwarded to the matching SuperSDK hooks.
 */
package com.talderia.shooter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lorneren.open.AdVideoPlayResult;
import com.lorneren.open.BindConfig;
import com.lorneren.open.BindListener;
import com.lorneren.open.CollectInfo;
import com.lorneren.open.CommunityInfo;
import com.lorneren.open.ExitListener;
import com.lorneren.open.GameInfo;
import com.lorneren.open.InitConfig;
import com.lorneren.open.InitListener;
import com.lorneren.open.InitResult;
import com.lorneren.open.LoginListener;
import com.lorneren.open.PayConfig;
import com.lorneren.open.PayListener;
import com.lorneren.open.PayResult;
import com.lorneren.open.PlayAdVideoListener;
import com.lorneren.open.ProductInfo;
import com.lorneren.open.ProductQueringListener;
import com.lorneren.open.ReviewListener;
import com.lorneren.open.ShareConfig;
import com.lorneren.open.ShareListener;
import com.lorneren.open.SimpleCallback;
import com.lorneren.open.SuperCallback;
import com.lorneren.open.SuperSDK;
import com.lorneren.open.UserBindInfo;
import com.lorneren.open.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GameActivity extends CActivity {
    /**
     * Sent as SDK_VERSION in respSDKInit; it is only reported and is not passed to the SDK.
     */
    private static final String SdkVersion = "3.0.8";
    /**
     * Third argument of the InitConfig built in sdkInit, after AppID and SignKey.
     */
    private static final String PacketId = "1004"; // 游戏包的编号
    protected static final String AppID = "YOUR_APP_ID"; // 游戏的appId
    private static final String SignKey = "YOUR_SIGN_KEY"; // 游戏的key
    /**
     * Used by sdkHelp when the request carries no "key"; there "1" maps to the placement name
     * "Time-limitedoffer".
     */
    protected static final String HelpKeyDefault = "1"; // 默认广告key
    protected static final float widthDp = 0;   // 请根据您的banner尺寸填写，单位dp
    protected static final float heightDp = 0;  // 请根据您的banner尺寸填写，单位dp

    /**
     * Parsed from SuperSDK.getChannelId on login success and sent as channelId; it stays 0 until
     * then.
     */
    private int ChannelId = 0;
    private String AreaId = "0";
    /**
     * UserId and the fields below hold values from the last successful login or account switch.
     * respSdkLogin reads them on failure too, so a failed attempt reports the previous session's
     * values, or the initial values if there was no earlier session.
     */
    private String UserId = "";
    private String Token = "";
    private String Sign = "";

    private boolean BindGoogle = false;
    private boolean BindFacebook = false;
    private boolean BindTwitter = false;
    private String Timestamp = "";
    private String UserName = "";

    /**
     * Reported in respSDKInit and as appId in respSdkLogin; it is never passed to the SDK here.
     */
    private String VendorAppID = "YOUR_VENDOR_APP_ID";
    private boolean IsAuthenticated = false;  // 用户实名认证状态
    private String Birthday = "";
    private boolean IsTourist = false;  // 是否游客

    /**
     * Pending is true only while doInit has not yet called back, and it is cleared before success
     * is set, so the two are never both true. After a failure both are false, so the next sdkLogin
     * starts init again.
     */
    private boolean is_init_success = false;  // 初始化是否成功
    private boolean is_init_pending = false;  // 初始化是否进行中
    private boolean is_ad_init_success = false;
	/**
	 * Set by every sdkLogin call and cleared only on login success or an account switch; init's
	 * onSuccess reads it to run a login that was held back. A failed or cancelled login leaves it
	 * true.
	 */
	private boolean is_req_login = false;  // 是否有等待中的登录请求
    private AlertDialog alert;
    private CProgressDialog progress;
    private CToast mToast;
    private ViewGroup bannerContainer;

    /**
     * Total count from the latest sdkGain request, echoed as "count" by respSdkPay; it is -1 when
     * totalCount is not an integer. A second purchase overwrites it before the first one's
     * callback may fire.
     */
    private int mTotalCount = 0;

    /**
     * Ad-video request values held between sdkHelp and respSdkHelp, which sends them and resets
     * all three to 0. With two overlapping requests A and B, B overwrites A's values, A's callback
     * sends B's values, and B's callback then sends zeros.
     */
    private int helpId = 0;
    private int helpType = 0;
    private int helpUId = 0;

    /**
     * Shows a dialog with a single button and keeps it in alert; the caller's listener decides
     * what the button does, and sdkInit's failure path uses it to end the process.
     */
    private void showToastAndBtn(String LogStr, String BtnStr, DialogInterface.OnClickListener listener) {
        alert = new AlertDialog.Builder(this)
                .setTitle("Tips")
                .setMessage(LogStr)
                .setPositiveButton(BtnStr, listener)
                .show();
    }

    private void logMessage(String LogStr)
    {
        Logger.Log(LogStr);
    }


    /**
     * Starts SDK init and marks it pending so that sdkLogin does not start a second one. On
     * success it reports SDK_INFO through respSDKInit and then runs any login requested during
     * init. On failure it clears both flags and shows a dialog whose button calls System.exit(0).
     */
    public void sdkInit() {
        InitConfig config = new InitConfig(AppID, SignKey ,PacketId);

        is_init_pending = true;
        SuperSDK.doInit(GameActivity.this, config, new InitListener() {


            @Override
            public void onSuccess(InitResult initResult) {
                Logger.Log("sdkInit success");

                is_init_pending = false;
                is_init_success = true;
                // SDK_INFO goes out before the held-back login starts, so the receiver sees it
                // before any login reply caused by this init.
                respSDKInit();  // throw Msg to Unity

                if(is_req_login){
                    // Passing null works because sdkLogin never reads its argument.
                    sdkLogin(null);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                // SDK初始化失败的话，提示用户，并结束游戏
                is_init_pending = false;
                is_init_success = false;
                Logger.Log("sdkInit false");

                showToastAndBtn("Init failed，please try to restart client。",
                        "Confirm",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                System.exit(0);
                            }
                        });
            }
        });
    }

    /**
     * Each outcome of doLogin becomes one message: success and failure both go through
     * respSdkLogin with different codes, a user-started switch through respGameSwitchAccount, and
     * a finished switch through respSDKSwitchAccount. The SDK language is set to 1 before each
     * login.
     */
    public void sdkLogin(MsgDataStruct struct) {
		is_req_login = true;
        if (is_init_success) {
            Logger.Log("----------------------------sdkLogin-->>>>>>:" + mInstanceID);
            SuperSDK.changeLanguage(GameActivity.this, 1);
            SuperSDK.doLogin(GameActivity.this, new LoginListener() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    logMessage("登录 成功");
					is_req_login = false;

                    // The channel id string must hold an integer; otherwise parseInt throws
                    // NumberFormatException here, before any session field is updated or any reply
                    // is sent.
                    ChannelId = Integer.parseInt(SuperSDK.getChannelId(GameActivity.this));
                    UserId = userInfo.getOpenId();  // 玩家标识
                    Token = userInfo.getToken();  // 验证信息
                    AreaId = userInfo.getAreaId();
                    Sign = userInfo.getSign();

                    BindGoogle = userInfo.isBoundGoogle();
                    BindFacebook = userInfo.isBoundFacebook();
                    BindTwitter = userInfo.isBoundTwitter();
                    Timestamp = "" + userInfo.getTimestamp();
                    // String concatenation turns a null username into the text "null", so the
                    // reply never carries a null.
                    UserName = "" + userInfo.getUsername();

                    respSdkLogin(AppDefine.SUCCESS);

                }

                @Override
                public void onFailed(String errMsg) {
                    logMessage("登入失败  : " + errMsg);
                    // Failure and cancel send the same FAILED code, and both leave is_req_login
                    // set.
                    respSdkLogin(AppDefine.FAILED);
                }

                @Override
                public void onCancel() {
                    logMessage("取消登入");
                    respSdkLogin(AppDefine.FAILED);
                }

                @Override
                public void onSwitchAccount() {
					is_req_login = false;
                    //用户主动切换账号，游戏内根据自身需求刷新页面
                    respGameSwitchAccount(AppDefine.SUCCESS);
                }

                @Override
                public void onSwitchAccountSuccess(UserInfo userInfo) {
					// An account switch updates the session fields except ChannelId, and its reply
					// carries no channel, timestamp, binding or user-name values.
					is_req_login = false;

                    UserId = userInfo.getOpenId().toString(); // 玩家标识
                    Token = userInfo.getToken().toString(); // 验证信息
                    AreaId = userInfo.getAreaId();
                    Sign = userInfo.getSign();
                    BindGoogle = userInfo.isBoundGoogle();
                    BindFacebook = userInfo.isBoundFacebook();
                    BindTwitter = userInfo.isBoundTwitter();
                    Timestamp = "" + userInfo.getTimestamp();
                    UserName = "" + userInfo.getUsername();

                    respSDKSwitchAccount(AppDefine.SUCCESS);
                }
            });
        } else {
            // SDK尚未初始化，先初始化，成功后再登录
            logMessage("正在初始化，请稍后重试");
            // No login call is made here; the login starts from sdkInit's onSuccess because
            // is_req_login is already true. An init still under way is waited for, not repeated.
            if (!is_init_pending) {
                sdkInit();
            }
        }

    }


    /**
     * Parses tmpValue as a decimal int and returns -1 when it can't, logging functionName and the
     * bad value. For example "12" gives 12, while "", "abc", null or "99999999999" (beyond int
     * range) all give -1, so callers can't tell a real -1 from a failed parse.
     */
    private int StringToInt (String tmpValue, String functionName)
    {
        int res = -1;
        try {
            res = Integer.parseInt(tmpValue);
        }
        catch (Exception ex){
            Logger.Log(functionName + " use StringToInt--->>value : " + tmpValue + "--Exception.msg :" + ex.getMessage());
        }

        return res;
    }


    /**
     * Copies the request's server and role keys into a GameInfo. Missing keys become empty
     * strings, except viplevel, which defaults to "0", and the game version is always "1.0". Keys
     * are case-sensitive as written, for example "roleid" and not "roleId".
     */
    private GameInfo getGameInfo(MsgDataStruct struct){
        String server = struct.getValue("serverId", "");
        String serverName = struct.getValue("serverName", "");
        String roleId = struct.getValue("roleid", "");
        String roleName = struct.getValue("rolename", "");
        String level = struct.getValue("rolelevel", "");
        String vip = struct.getValue("viplevel", "0");


        GameInfo gameInfo = new GameInfo();
        gameInfo.setServerId(server);
        gameInfo.setServerName(serverName);
        gameInfo.setRoleId(roleId);
        gameInfo.setRoleName(roleName);
        gameInfo.setRoleLevel(level);
        gameInfo.setVipLevel(vip);
        gameInfo.setGameVersion("1.0");

        return gameInfo;
    }

    /**
     * Reports an analytics event. dataType becomes the event type (-1 when it is not an integer),
     * extraParam passes through unchanged, and the role data comes from getGameInfo. No reply is
     * sent.
     */
    public void sdkCollectData(MsgDataStruct struct) {
        Logger.Log("----------------------------sdkCollectData-----------------\n");
        Logger.Log(struct.serialize());

        CollectInfo collectInfo = new CollectInfo();
        String tmpValue = struct.getValue("dataType", "");
        int eventType = StringToInt(tmpValue, "sdkCollectData dataType");
        String extraParam = struct.getValue("extraParam", "");
        collectInfo.setEventType(eventType);
        GameInfo gameInfo = getGameInfo(struct);
        collectInfo.setGameInfo(gameInfo);
        collectInfo.setExtra(extraParam);

        SuperSDK.doCollectInfo(GameActivity.this, collectInfo);
    }

    /**
     * Opens the SDK user center with the request's role data; no reply is sent.
     */
    public void sdkCenter(MsgDataStruct struct) {
        GameInfo gameInfo = getGameInfo(struct);
        SuperSDK.doEnterUserCenter(GameActivity.this,gameInfo);
    }

    /**
     * Makes the same call as sdkService: both open SDK customer service with the request's role
     * data.
     */
    public void sdkCustom(MsgDataStruct struct) {
        GameInfo gameInfo = getGameInfo(struct);
        SuperSDK.doGetCustomService(GameActivity.this,gameInfo);
    }

    /**
     * Starts a purchase. The request's product, price and currency go into a PayConfig with role
     * data from getGameInfo. The SDK outcome is reported by respSdkPay as -1 on cancel, SUCCESS,
     * or FAILED with the SDK's error text. A missing price becomes "0" and a missing currency
     * "USD"; totalCount is kept for the reply and not sent to the SDK.
     */
    public void sdkGain(MsgDataStruct struct) {
        Logger.Log("----------------------------sdkPay-----------------\n");
        Logger.Log(struct.serialize());

        String Id = struct.getValue("stallsId", "");   // 玩家商品Id
        String price = struct.getValue("price", "0");  // 玩家商品实际价格
        String server = struct.getValue("serverId", "");
        String product = struct.getValue("productName", "");
        String number = struct.getValue("productNumber", "");   // 玩家购买产品数量
        final String order = struct.getValue("order", "");  // 玩家订单
        String total = struct.getValue("totalCount", "0");  // 发行服购买产品总数量
        mTotalCount = StringToInt(total, "totalCount");

        String currency = struct.getValue("currency", "USD");

        PayConfig payConfig = new PayConfig();
        payConfig.setPrice(price);
        // 购买产品的Id，此Id为：SuperSDKIntl平台上创建的产品ID
        payConfig.setProductId(Id);
        // 购买产品的名字
        payConfig.setProductName(product);
        // 由开发者提供的订单号
        payConfig.setCpOrder(order);
        // 当前购买产品的货币类型
        payConfig.setCurrency(currency);
        // 购买成功后发放游戏道具所针对的服
        GameInfo gameInfo = getGameInfo(struct);
        payConfig.setGameInfo(gameInfo);

        SuperSDK.doPay(GameActivity.this, payConfig, new PayListener() {

            @Override
            public void onCancel() {
                respSdkPay(-1 , "");
            }

            @Override
            public void onSuccess(PayResult payResult) {
                respSdkPay(AppDefine.SUCCESS , "");
            }

            @Override
            public void onFail(String errorMsg) {
                respSdkPay(AppDefine.FAILED , errorMsg);
            }
        });

    }

    /**
     * The reply's type code is the swap of the request's: type 2 binds with bind type 0 and
     * replies type "1", while type 1 binds with bind type 1 and replies type "2". The result is
     * "1" on success and "0" on failure. Any other value, including -1 from an unparsable type,
     * starts no bind and sends no reply.
     */
    public void sdkBind(MsgDataStruct struct) {
        String tmpvalue = struct.getValue("type", "");
        Logger.Log(tmpvalue);
        int type = StringToInt(tmpvalue,"");
        Logger.Log("----------------------------sdkBind-----------------\n");
        if(type == 2)
        {
            BindConfig bindConfig = new BindConfig();
            bindConfig.setBindType(0);
            SuperSDK.doBind(GameActivity.this,bindConfig, new BindListener() {
                @Override
                public void onSuccess() {
                    MsgDataStruct outStruct = new MsgDataStruct();
                    outStruct.setValue("type", "1");
                    outStruct.setValue("result", "1");
                    respSdkBind(outStruct);
                }

                @Override
                public void onFail() {
                    MsgDataStruct outStruct = new MsgDataStruct();
                    outStruct.setValue("type", "1");
                    outStruct.setValue("result", "0");
                    respSdkBind(outStruct);
                }
            });
        }
        else if(type == 1)
        {
            BindConfig bindConfig = new BindConfig();
            bindConfig.setBindType(1);
            SuperSDK.doBind(GameActivity.this,bindConfig, new BindListener() {
                @Override
                public void onSuccess() {
                    MsgDataStruct outStruct = new MsgDataStruct();
                    outStruct.setValue("type", "2");
                    outStruct.setValue("result", "1");
                    respSdkBind(outStruct);
                }

                @Override
                public void onFail() {
                    MsgDataStruct outStruct = new MsgDataStruct();
                    outStruct.setValue("type", "2");
                    outStruct.setValue("result", "0");
                    respSdkBind(outStruct);
                }
            });
        }
    }


    /**
     * Asks the SDK for the current account's bindings and replies with "true"/"false" strings for
     * Facebook and Google, which respSdkBindState renames to fb and gp. On failure nothing is
     * sent, so the caller gets no reply.
     */
    public void GetBindState(MsgDataStruct struct) {
        SuperSDK.getCurrentUserBindInfo(GameActivity.this, new SuperCallback<UserBindInfo>() {
            @Override
            public void onSuccess(UserBindInfo info) {
                boolean fbb = info.isBoundFacebook();
                boolean gpb = info.isBoundGoogle();
                MsgDataStruct outStruct = new MsgDataStruct();
                outStruct.setValue("isBoundFacebook",  "" + fbb);
                outStruct.setValue("isBoundGoogle",  "" + gpb);
                respSdkBindState(outStruct);

            }
            @Override
            public void onFail(String errMsg) {}
        });

    }

    /**
     * Reads the file at path and decodes it with BitmapFactory. It returns null when the file
     * can't be opened or read (the exception is printed) and also when the bytes can't be decoded
     * as an image.
     */
    public Bitmap getPicByPath(String path) {
        Logger.Log("测试"+path);
        FileInputStream bitFins = null;
        Bitmap bitmap = null;
        try {
            // 如果path文件不存在，这里会报出FileNotFoundException异常
            bitFins = new FileInputStream(path);
            // 流中读出来的字节转换成Bitmap图片
            bitmap = BitmapFactory.decodeStream(bitFins);
            bitFins.close();

        } catch (IOException e1) {
            e1.printStackTrace();
        }




        return bitmap;

    }




    /**
     * Writes the bitmap as a JPEG at quality 100 into a directory "fl" under external storage,
     * named by the current time in milliseconds. mkdir creates only that one directory level, and
     * I/O errors are printed and swallowed.
     */
    public void showView(Bitmap bitmap) {

        File dir;
        try {
            dir = new File(Environment.getExternalStorageDirectory(), "fl");

            if(!dir.exists()){
                dir.mkdir();
            }

            String fileName = System.currentTimeMillis()+".jpg";
            File imageFile = new File(dir,fileName);

            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            //compress参数1为图片的格式（PNG，JPEG，WEBP）
            //参数2为精度 0 ～100
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the image at the request's path through the SDK with platform 1 and type 2, then
     * replies through respSdkShare with 1 on success, 2 on cancel and 0 on failure. An empty path
     * is only logged: getPicByPath then fails to open it and returns null, and that null bitmap
     * still goes to the SDK.
     */
    public void sdkShare(MsgDataStruct struct) {
	
		String filename = struct.getValue("path", "");  // 分享图片路径
        if(TextUtils.isEmpty(filename))
        {
            Logger.Log("路径为空");
        }

        Logger.Log(filename);

        ShareConfig shareConfig = new ShareConfig();

        Bitmap bitmap = getPicByPath(filename);

        shareConfig.setPlatform(1);  // 1 代表FB
        shareConfig.setType(2);  // 2 代表图片分享

        shareConfig.setBitmap(bitmap);
        SuperSDK.doShare(GameActivity.this, shareConfig,  new ShareListener(){

            @Override
            public void onSuccess() {
                respSdkShare (1 , "");
            }

            @Override
            public void onCancel() {
                respSdkShare (2 , "");
            }

            @Override
            public void onFail(String errorMsg) {

                respSdkShare (0 , "");
            }
        });
    }

    /**
     * sdkOpenFb and sdkOpenDs both open an SDK community page and differ only in the platform
     * number, 0 here and 5 there.
     */
    public void sdkOpenFb(MsgDataStruct struct) {
        CommunityInfo communityInfo = new CommunityInfo();
        communityInfo.setPlatform(0);
        SuperSDK.openCommunity(this, communityInfo);
    }

    public void sdkOpenDs(MsgDataStruct struct) {
        CommunityInfo communityInfo = new CommunityInfo();
        communityInfo.setPlatform(5);
        SuperSDK.openCommunity(this, communityInfo);
    }

    public void sdkService(MsgDataStruct struct) {
        GameInfo gameInfo = getGameInfo(struct);
        SuperSDK.doGetCustomService(GameActivity.this,gameInfo);
    }


    /**
     * Posts a dialog that can't be cancelled to the UI thread. Confirm dismisses it and asks the
     * SDK to exit, and the activity finishes only when the SDK calls onExit; Cancel just dismisses
     * it.
     */
    private void showGameExitView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
                builder.setTitle("Tip").setCancelable(false).setMessage("Are you sure to exit game?")
                        .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 关闭游戏提示框
                                dialog.dismiss();

                                //SDK提供的退出游戏接口，会回调onExit接口
                                SuperSDK.doExit(GameActivity.this, new ExitListener() {
                                    @Override
                                    public void onExit() {
                                        exitGame();
                                    }
                                });

                            }
                        })
                        .setNeutralButton("Cancel",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                builder.show();
            }
        });
    }

    public void sdkLogout(MsgDataStruct struct) {
        Logger.Log("----------------------------sdkLogout-----------------\n");

    }

    /**
     * Logs and calls sdkLogout, which itself only writes a log line.
     */
    public void sdkQuit(MsgDataStruct struct) {
        Logger.Log("----------------------------sdkQuit-----------------\n");
        sdkLogout(struct);
    }

    private void exitGame() {
        finish();
    }

    // 切换账号
    public void sdkSwitch(MsgDataStruct struct) {
        // No listener is passed here, so this method sends no reply itself.
        Logger.Log("----------------------------sdkSwitch-----------------\n");
        SuperSDK.doSwitchAccount(GameActivity.this);
    }

    /**
     * Opens the SDK review prompt and replies through respSdkScore with 0 for review, 2 for next
     * time and 1 for refused.
     */
    public void sdkScore(MsgDataStruct struct) {
        Logger.Log("----------------------------sdkScore-----------------\n");
        SuperSDK.gotoReview(GameActivity.this, new ReviewListener() {
            @Override
            public void onClickReview() {
                Logger.Log("----------------------------sdkScore onClickReview-----------------\n");
                respSdkScore(0);
            }

            @Override
            public void onClickNextTime() {
                Logger.Log("----------------------------sdkScore onClickNextTime-----------------\n");
                respSdkScore(2);
            }

            @Override
            public void onClickRefused() {
                Logger.Log("----------------------------sdkScore onClickRefused-----------------\n");
                respSdkScore(1);
            }

        });
    }

    /**
     * Splits the request's id list on ';' into SKUs and replies with one
     * "price,displayPrice,productId,currency;" entry per product returned. split drops trailing
     * empty pieces, so "a;b;" queries a and b, while an empty id still yields one empty SKU. A
     * null or empty result is reported as SUCCESS with an empty string.
     */
    public void sdkQuery(MsgDataStruct struct) {
        Logger.Log("----------------------------sdkQuery-----------------\n");
        String ids = struct.getValue("id", "");   // 拉取商品id
        String s[] = ids.split(";");
        List<String> List_SKUs = new ArrayList<String>();
        if (s != null) {
            for (int i = 0; i < s.length; i++)
            {
                List_SKUs.add(s[i]);
            }
        }

        SuperSDK.doQueryProductList(GameActivity.this, List_SKUs, new ProductQueringListener() {
            @Override
            public void onQueryFinished(List<ProductInfo> products) {


                //返回的是SuperSDK提供的ProductInfo
                StringBuilder sb = new StringBuilder();
                if (products != null && !products.isEmpty()) {
                    for (ProductInfo sku : products) {
                        sb.append(sku.getPrice());
                        sb.append(",");
                        sb.append(sku.getDisplayPrice());
                        sb.append(",");
                        sb.append(sku.getProductId());
                        sb.append(",");
                        sb.append(sku.getCurrency());
                        sb.append(";");
                    }
                }

                respSdkQuery (AppDefine.SUCCESS, sb.toString());
            }

        });
    }


    /**
     * Sends the stored help values with the result code, then resets them to 0, so each ad-video
     * reply uses up the pending request.
     */
    private void respSdkHelp(int err_code, int videoType) {
        MsgDataStruct outStruct = new MsgDataStruct();

        outStruct.setValue("retcode", ""+ err_code);
        outStruct.setValue("id", "" + helpId);
        outStruct.setValue("type", "" + helpType);
        outStruct.setValue("videoType", "" + videoType);
        outStruct.setValue("uid", "" + helpUId);

        sendMsgToUnity("E_SDK_HELP_RESPONSE", outStruct);

        helpId = 0;
        helpType = 0;
        helpUId = 0;
    }


    /**
     * Parses id, type, videoType and uid: each is 0 when missing and -1 when not an integer. Keys
     * "1" to "4" map to named placements and any other key is used unchanged as the placement
     * name. Completion replies with retcode 0 and failure with 1.
     */
    public void sdkHelp(MsgDataStruct struct) {
        Logger.Log("----------------------------sdkHelp-----------------\n");

        String data = struct.getValue("id", "0");
        helpId = StringToInt(data, "id");
        data = struct.getValue("type", "0");
        helpType = StringToInt(data, "type");
        data = struct.getValue("videoType", "0");
        int videoType = StringToInt(data, "videoType");
        data = struct.getValue("uid", "0");
        helpUId = StringToInt(data, "uid");

        String placement = struct.getValue("key", HelpKeyDefault);  // 广告key
        if (placement.equals("1")) {
            placement = "Time-limitedoffer";
        } else if (placement.equals("2")) {
            placement = "Check-In";
        } else if (placement.equals("3")) {
            placement = "SilverChest";
        } else if (placement.equals("4")) {
            placement = "SpeedRaid";
        }

        SuperSDK.playAdVideo(GameActivity.this, placement, new PlayAdVideoListener() {
            @Override
            public void onComplete(AdVideoPlayResult adVideoPlayResult) {
                // 播放完成
                respSdkHelp(0, 0);
            }

            @Override
            public void onFail() {
                // 播放失败
                respSdkHelp(1, 0);
            }
        });
    }

    /**
     * Registers an SDK callback for the questionnaire address; the callback only logs whether the
     * address is empty, and no reply is sent.
     */
    public void sdkSurvey(MsgDataStruct struct) {
	
        SuperSDK.setQuestionnaireCallback(new SimpleCallback<String>() {
            @Override
            public void callback(String s) {
                // s : 调查问卷网址, 当为空时, 请隐藏调查问卷按钮
                Logger.Log(s);
                if (TextUtils.isEmpty(s)) {
                    // 隐藏调查问卷按钮
                    logMessage("调查问卷URL为空, 隐藏调查问卷按钮");
                } else {
                    // 显示调查问卷按钮
                    logMessage("调查问卷URL不为空, 显示调查问卷按钮");
                }
            }
        });
    }


    /**
     * SuperSDK.onCreate runs before initViews.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuperSDK.onCreate(this);
        Logger.Log("onCreate -->>>>>>:" + mInstanceID);

        initViews();
    }


    /**
     * Registers this activity through setObjectInstance and creates the progress dialog before
     * starting SDK init; sdkLogin depends on this init.
     */
    protected void onAppStart(){
        Logger.Log("onAppStart --- Ver ---- 2.019");

        setObjectInstance(this);
        progress = new CProgressDialog();
        sdkInit();
    }


    /**
     * Each lifecycle hook below calls the framework method first and then the matching SuperSDK
     * hook.
     */
    @Override
    protected void onStart() {
        Logger.Log("onStart-->>>>>>:" + mInstanceID);
        super.onStart();
        SuperSDK.onStart(this);
    }

    @Override
    protected void onResume() {
        Logger.Log("onResume-->>>>>>:" + mInstanceID);
        super.onResume();
        SuperSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        Logger.Log("onPause-->>>>>>:" + mInstanceID);
        super.onPause();
        SuperSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        Logger.Log("onStop-->>>>>>:" + mInstanceID);
        super.onStop();
        SuperSDK.onStop(this);
    }

    /**
     * After the SDK's own onDestroy, an activity for which IsMainInstance() is false passes
     * GetMainInstance() to SuperSDK.onCreate. When IsMainInstance() is true, the whole process
     * ends with System.exit(0).
     */
    @Override
    protected void onDestroy() {
        Logger.Log("onDestroy-->>>>>>:" + mInstanceID);
        super.onDestroy();
        SuperSDK.onDestroy(this);

        if(IsMainInstance() == false)
        {
            Logger.Log("Set SDK onCreate to Main Activity :" + mInstanceID);
            SuperSDK.onCreate(GetMainInstance());
        }
        else
        {
            System.exit(0);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.Log("onNewIntenth-->>>>>>:" + mInstanceID);
        super.onNewIntent(intent);
        SuperSDK.onNewIntent(this, intent);
    }

    @Override
    public void onBackPressed() {
        Logger.Log("onBackPressed-->>>>>>:" + mInstanceID);
        super.onBackPressed();
        SuperSDK.onBackPressed(this);
    }

    /**
     * The framework handler runs only when SuperSDK.onActivityResult returns false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.Log("onActivityResult-->>>>>>:" + mInstanceID);
        if (!SuperSDK.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SuperSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onRestart() {
        Logger.Log("onRestart-->>>>>>:" + mInstanceID);
        super.onRestart();
        SuperSDK.onRestart(this);
    }



    /**
     * Sends SDK_INFO with fixed flags, the SDK version and both app ids; it is called only from
     * init's onSuccess.
     */
    protected void respSDKInit(){
        Logger.Log("Vendor APPID: " + VendorAppID);
        MsgDataStruct struct = new MsgDataStruct();
        struct.setValue("SDK_ON", "1");
        struct.setValue("SDK_VERSION", SdkVersion);
        struct.setValue("APP_CHECK", "0");
        struct.setValue("APP_ID", AppID);
        struct.setValue("VENDOR_APP_ID", VendorAppID);
        sendMsgToUnity("SDK_INFO", struct);
    }

    /**
     * Builds E_SDK_LOGIN_RESPONSE from the session fields, with booleans sent as "1"/"0"; retcode
     * is the only value that differs between a success and a failure reply.
     */
    protected void respSdkLogin(int err_code) {
        MsgDataStruct struct = new MsgDataStruct();
        struct.setValue("retcode", "" + err_code);
        struct.setValue("openid",  UserId);
        struct.setValue("token", Token);
        struct.setValue("sign", Sign);
        struct.setValue("channelId", "" + ChannelId);
        struct.setValue("areaId", AreaId);
        struct.setValue("appId", VendorAppID);
        struct.setValue("birthday", Birthday);
        struct.setValue("authenticated", IsAuthenticated ? "1" : "0");
        struct.setValue("tourist", IsTourist ? "1" : "0");

        struct.setValue("timestamp", Timestamp);
        struct.setValue("bindGoogle", BindGoogle ? "1" : "0");
        struct.setValue("bindFacebook", BindFacebook ? "1" : "0");
        struct.setValue("bindTwitter", BindTwitter ? "1" : "0");
        struct.setValue("userName",  UserName);
        sendMsgToUnity("E_SDK_LOGIN_RESPONSE", struct);
    }

    /**
     * Both switch replies use the name E_SDK_SWITCH_ACCOUNT_RESPONSE. Type "1" marks a
     * user-started switch with no account data, and type "2" from respSDKSwitchAccount marks a
     * finished switch carrying the new session.
     */
    protected void respGameSwitchAccount(int err_code) {
        MsgDataStruct struct = new MsgDataStruct();
        struct.setValue("retcode", "" + err_code);
        struct.setValue("type", "1");

        sendMsgToUnity("E_SDK_SWITCH_ACCOUNT_RESPONSE", struct);
    }


    protected void respSDKSwitchAccount(int err_code ) {
        MsgDataStruct struct = new MsgDataStruct();
        struct.setValue("retcode", "" + err_code);
        struct.setValue("type", "2");
        struct.setValue("openid", UserId);
        struct.setValue("token", Token);
        struct.setValue("areaId", AreaId);
        struct.setValue("sign", Sign);
        struct.setValue("birthday", Birthday);
        struct.setValue("authenticated", IsAuthenticated ? "1" : "0");
        struct.setValue("tourist", IsTourist ? "1" : "0");

        sendMsgToUnity("E_SDK_SWITCH_ACCOUNT_RESPONSE", struct);
    }

    /**
     * count echoes mTotalCount from the latest sdkGain, and msg is empty except on failure.
     */
    protected void respSdkPay(int err_code, String errorMsg) {
        MsgDataStruct struct = new MsgDataStruct();
        struct.setValue("retcode", "" + err_code);
        struct.setValue("count", "" + mTotalCount);
        struct.setValue("msg", errorMsg);
        sendMsgToUnity("E_SDK_PAY_RESPONSE", struct);
    }

    /**
     * Passes on unchanged the type and result strings set by sdkBind's listeners.
     */
    protected void respSdkBind(MsgDataStruct data) {
        MsgDataStruct struct = new MsgDataStruct();
        struct.setValue("type", "" + data.getValue("type", ""));
        struct.setValue("result", "" + data.getValue("result", ""));

        sendMsgToUnity("E_SDK_BIND_RESPONSE", struct);
    }

    protected void respSdkBindState(MsgDataStruct data) {
        MsgDataStruct struct = new MsgDataStruct();

        struct.setValue("fb", "" + data.getValue("isBoundFacebook", ""));
        struct.setValue("gp", "" + data.getValue("isBoundGoogle", ""));

        sendMsgToUnity("E_SDK_BIND_STATE_RESPONSE", struct);
    }


    /**
     * errorMsg is not included; only the numeric result is sent.
     */
    protected void respSdkShare(int err_code, String errorMsg) {
        MsgDataStruct struct = new MsgDataStruct();
        struct.setValue("result", "" + err_code);
        sendMsgToUnity("E_SDK_SHARE_RESPONSE", struct);
    }

    protected void respSdkScore(int err_code) {
        MsgDataStruct struct = new MsgDataStruct();
        struct.setValue("retcode", "" + err_code);
        sendMsgToUnity("E_SDK_SCORE_RESPONSE", struct);
    }

    /**
     * The product list goes out under the key "id", the same key the request used for SKUs.
     */
    protected void respSdkQuery(int err_code, String productList) {
        MsgDataStruct struct = new MsgDataStruct();
        struct.setValue("retcode", "" + err_code);
        struct.setValue("id", productList);
        sendMsgToUnity("E_SDK_QUERY_RESPONSE", struct);
    }

    private void initViews(){
    }


}
