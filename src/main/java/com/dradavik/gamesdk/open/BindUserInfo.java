/*
 * A plain holder whose two flags start false and whose id starts null until set, so a fresh
 * instance reads as having nothing bound.
 */
package com.dradavik.gamesdk.open;

/**
 * Which third-party accounts the signed-in user has bound.
 */
public class BindUserInfo {

    /**
     * Set independently of the two flags; nothing here checks that they belong together.
     */
    private String userID;
    private boolean googleBind;
    private boolean facebookBind;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public boolean isGoogleBind() {
        return googleBind;
    }

    public void setGoogleBind(boolean googleBind) {
        this.googleBind = googleBind;
    }

    public boolean isFacebookBind() {
        return facebookBind;
    }

    public void setFacebookBind(boolean facebookBind) {
        this.facebookBind = facebookBind;
    }
}
