/*
 * Holds the result of a login: either a user ID and session string, or an error message.
 * getLoginUserInfo copies the current ID and session token from UserManager. isValid reports
 * whether both the ID and the session are non-empty. All fields start as "", so an instance built
 * by the error-message constructor is invalid unless setters later fill the ID and session.
 */
package com.dradavik.gamesdk.open;

import android.text.TextUtils;

import com.dradavik.gamesdk.manager.UserManager;

public class LoginUserInfo {
    private String userID = "";
    private String session = "";
    private String errorMsg = "";

    public LoginUserInfo() {
    }

    public LoginUserInfo(String userID, String session) {
        this.userID = userID;
        this.session = session;
    }

    public LoginUserInfo(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Builds a new instance on every call, so a returned object does not follow later changes in
     * UserManager.
     */
    public static LoginUserInfo getLoginUserInfo() {
        final LoginUserInfo ui = new LoginUserInfo();
        ui.setUserID(UserManager.getInstance().getUserId());
        ui.setSession(UserManager.getInstance().getSessionToken());
        return ui;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getSession() {
        return session;
    }

    public String getUserID() {
        return userID;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so passing null to a setter also makes this
     * false; errorMsg plays no part in the result.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(userID)
                && !TextUtils.isEmpty(session);
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public String toString() {
        return "LoginUserInfo{"
                + "userID='" + userID + '\''
                + ", session='" + session + '\''
                + ", errorMsg='" + errorMsg + '\''
                + '}';
    }
}
