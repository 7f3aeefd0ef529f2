/*
 * Holds the signed-in user's id, user token and session token, plus the guest account cache and
 * third-party sign-out. Each setter writes its value to the field and to preferences. Each getter
 * falls back to preferences when the field is empty, so values survive a process restart, and
 * isLoggedIn needs all three. Guest info is serialized to JSON, Base64-encoded and written to a
 * file in the guest directory named by SessionInfo's marker file name. getGuestInfo reverses this
 * and deleteGuestInfo removes the file.
 */
package com.dradavik.gamesdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.context.StoragePaths;
import com.dradavik.gamesdk.pojo.CavemanGameGuestInfoPojo;
import com.dradavik.gamesdk.tools.Base64Utils;
import com.dradavik.gamesdk.tools.FileStorage;
import com.dradavik.gamesdk.tools.JsonUtils;
import com.dradavik.gamesdk.tools.PreferencesManager;

import java.io.File;

public class UserManager {

    /**
     * Cached copies of preference values. A null or empty value makes the matching getter reload
     * from preferences.
     */
    private String userId;
    private String userToken;
    private String sessionToken;

    /**
     * 单例对象
     */
    private static volatile UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }


    public void setUserId(String userId) {
        this.userId = userId;
        PreferencesManager.getInstance().putString("SP_USER_ID_KEY", this.userId);
    }


    /**
     * An empty cached value triggers a preference read with an empty default, so after clearUser
     * this getter reloads and still returns empty.
     */
    public String getSessionToken() {
        if (TextUtils.isEmpty(sessionToken)) {
            sessionToken = PreferencesManager.getInstance().getString("SP_SESSION_TOKEN_KEY", "");
        }
        return sessionToken;
    }

    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = PreferencesManager.getInstance().getString("SP_USER_ID_KEY", "");
        }
        return userId;
    }

    public String getUserToken() {
        if (TextUtils.isEmpty(userToken)) {
            userToken = PreferencesManager.getInstance().getString("SP_USER_TOKEN_KEY", "");
        }
        return userToken;
    }

    /**
     * True only when id, user token and session token are all non-empty, each possibly loaded from
     * preferences by its getter.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserId())
                && !TextUtils.isEmpty(getUserToken())
                && !TextUtils.isEmpty(getSessionToken());
    }

    public CavemanGameGuestInfoPojo getGuestInfo() {
        // Returns null when the file yields no content. Otherwise it decodes the Base64 and then
        // parses the JSON, the inverse of saveGuestInfo.
        String str = FileStorage.read(StoragePaths.GUEST_DIR, SessionInfo.getInstance().markerFileName);
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        str = Base64Utils.decodeBase64(str);
        return JsonUtils.fromJson(str, CavemanGameGuestInfoPojo.class);
    }

    //清除第三方登录
    public void clearSessions() {
        //谷歌登录退出
        GoogleSignInManager.getInstance().signOut();
        //Facebook登录退出
        FacebookManager.getInstance().logOut();
    }

    public void deleteGuestInfo() {
        File outputFile = new File(StoragePaths.GUEST_DIR, SessionInfo.getInstance().markerFileName);
        if (outputFile.exists()) {
            outputFile.delete();
        }
    }

    /**
     * Goes through the setters, so the empty values are also written to preferences and later
     * getters stay empty.
     */
    public void clearUser() {
        setUserId("");
        setUserToken("");
        setSessionToken("");
    }

    /**
     * 获取最新登录类型
     */
    public int getLoginType() {
        // Returns 0 until setLoginType has stored a value.
        return PreferencesManager.getInstance().getInt("SP_LOGIN_TYPE", 0);
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
        PreferencesManager.getInstance().putString("SP_USER_TOKEN_KEY", this.userToken);
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
        PreferencesManager.getInstance().putString("SP_SESSION_TOKEN_KEY", this.sessionToken);
    }

    public void setLoginType(int loginType) {
        PreferencesManager.getInstance().putInt("SP_LOGIN_TYPE", loginType);
    }

    /**
     * Forwards every result to both the Google and Facebook managers without filtering by request
     * code.
     */
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        GoogleSignInManager.getInstance().onActivityResult(context, requestCode, resultCode, data);
        FacebookManager.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    public void saveGuestInfo(CavemanGameGuestInfoPojo guestInfo) {
        String str = JsonUtils.toJson(guestInfo);
        if (TextUtils.isEmpty(str)) {
            Log.e("UserManager", "saveGuestInfo json数据为空");
            return;
        }
        str = Base64Utils.encodeBase64(str);
        if (TextUtils.isEmpty(str)) {
            Log.e("UserManager", "saveGuestInfo base64数据为空");
            return;
        }

        File dirFile = new File(StoragePaths.GUEST_DIR);
        // Creates the guest directory first so the write below has a parent directory.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dirFile, SessionInfo.getInstance().markerFileName);
        // An existing guest file is never overwritten, so replacing it needs deleteGuestInfo
        // first. A failed serialization or encoding above logs an error and writes nothing.
        if (!file.exists()) {
            FileStorage.write(StoragePaths.GUEST_DIR, SessionInfo.getInstance().markerFileName, str);
        }
    }
}
