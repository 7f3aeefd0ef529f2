/*
 * Runs the guest login request and applies a successful login to local state. guestLogin posts
 * with no parameters. On success it caches the guest credentials to a file, stores the
 * registration type as the login type, and passes the response to saveLoginResult. saveLoginResult
 * stores the user fields, reports Adjust events, marks the SDK signed in, notifies login listeners
 * and closes all SDK dialogs.
 */
package com.dradavik.gamesdk.presenter;

import android.app.Activity;

import com.dradavik.gamesdk.context.CallbackRegistry;
import com.dradavik.gamesdk.context.StoragePaths;
import com.dradavik.gamesdk.http.ApiEndpoints;
import com.dradavik.gamesdk.http.HttpHelper;
import com.dradavik.gamesdk.http.HttpResult;
import com.dradavik.gamesdk.net.http.DialogHttpCallBack;
import com.dradavik.gamesdk.manager.AdjustTracker;
import com.dradavik.gamesdk.manager.DialogManager;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.open.LoginUserInfo;
import com.dradavik.gamesdk.pojo.CavemanGameGuestInfoPojo;
import com.dradavik.gamesdk.pojo.CavemanGameLoginPojo;

public class LoginPresenter {

    private Activity activity;

    public LoginPresenter(Activity activity) {
        this.activity = activity;
    }

    //游客
    public void guestLogin() {
        HttpHelper.post(ApiEndpoints.LAST_LOGIN_URL, null, new DialogHttpCallBack<CavemanGameLoginPojo>(activity, true) {
            @Override
            public void onSuccess(HttpResult<CavemanGameLoginPojo> result) {
                CavemanGameLoginPojo loginPojo = result.getData();
                // The cached guest record takes game_user_token as its user token and access_token
                // as its session token.
                CavemanGameGuestInfoPojo cachePojo = new CavemanGameGuestInfoPojo();
                cachePojo.setUserID(loginPojo.getUser_id());
                cachePojo.setUserToken(loginPojo.getGame_user_token());
                cachePojo.setSessionToken(loginPojo.getAccess_token());
                UserManager.getInstance().saveGuestInfo(cachePojo);
                //将登录方式保存在本地
                UserManager.getInstance().setLoginType(loginPojo.getReg_type());
                saveLoginResult(loginPojo);
            }

        });
    }

    private void saveLoginResult(CavemanGameLoginPojo loginPojo) {
        UserManager userManager = UserManager.getInstance();
        // User fields are written before the login callback fires, so listeners run after the new
        // credentials are in preferences.
        userManager.setUserId(loginPojo.getUser_id());
        userManager.setUserToken(loginPojo.getAccess_token());
        userManager.setSessionToken(loginPojo.getGame_user_token());
        //上报Adjust
        if (loginPojo.getUser_flag() == 1) {
            //是注册
            AdjustTracker.trackRegister(loginPojo.getReg_type());
        } else {
            //登录
            if (loginPojo.getUser_flag() == 2) {
                AdjustTracker.trackLogin();
            }
        }
        StoragePaths.isSignedIn = true;
        CallbackRegistry.notifyLogin(0, LoginUserInfo.getLoginUserInfo());
        DialogManager.getInstance().dismissAll();
    }

}
