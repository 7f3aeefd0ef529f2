/*
 * Callbacks for the account-binding and user-info screens: loading and sign-in state, Google and
 * Facebook bind results, loaded or failed user info, sent feedback and error text.
 */
package com.dradavik.gamesdk.mvp.view;

import com.dradavik.gamesdk.mvp.BaseView;
import com.dradavik.gamesdk.pojo.CavemanGameUserInfoPojo;

public interface UserInfoView extends BaseView  {
    void hideLoading();

    void onBindSuccess(CavemanGameUserInfoPojo result);

    void showErrorText(String s);

    void onFacebookBindSuccess(CavemanGameUserInfoPojo result);

    void onSignInStarted();

    void onUserInfoLoaded(CavemanGameUserInfoPojo result);

    void onFeedbackSent();

    void onUserInfoFailed();
}
