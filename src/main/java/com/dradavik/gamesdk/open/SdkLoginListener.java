package com.dradavik.gamesdk.open;

/**
 * Login code 0 means success; 1 means the SDK was not initialized. Logout code 0 means the user
 * logged out.
 */
public interface SdkLoginListener {
    void onLogin(int code, LoginUserInfo info);

    void onLogout(int code, String msg);
}
