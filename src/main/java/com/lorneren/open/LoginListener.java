package com.lorneren.open;

public interface LoginListener {
    void onSuccess(UserInfo userInfo);

    void onFailed(String errMsg);

    void onCancel();

    /**
     * The user started an account switch; no account data comes with it.
     */
    void onSwitchAccount();

    void onSwitchAccountSuccess(UserInfo userInfo);
}
