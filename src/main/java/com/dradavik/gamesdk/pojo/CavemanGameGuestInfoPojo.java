package com.dradavik.gamesdk.pojo;

import android.text.TextUtils;

/**
 * The guest identity kept on the device: userToken holds game_user_token and sessionToken holds
 * access_token.
 */
public class CavemanGameGuestInfoPojo {

    private String userID;
    private String userToken;
    private String sessionToken;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * True when any of the three values is empty, so the identity cannot rebuild a login.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(userID) || TextUtils.isEmpty(userToken) || TextUtils.isEmpty(sessionToken);
    }
}
