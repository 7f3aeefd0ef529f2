/*
 * Finds out which third-party accounts the player has bound and can start Facebook or Google
 * binding. loadAccount first uses the BindUserInfo cached in SessionInfo. If the cache is empty,
 * it stores the listener and asks BindPresenter to fetch the user info. onUserInfoLoaded turns the
 * result into a BindUserInfo, caches it, reports code 0 and closes. onUserInfoFailed reports code
 * 1 with null, and every bind or error callback closes the dialog.
 */
package com.dradavik.gamesdk.dialog2;

import android.app.Activity;
import android.content.Context;

import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.dialog.BasePresenterDialog;
import com.dradavik.gamesdk.presenter.BindPresenter;
import com.dradavik.gamesdk.mvp.view.UserInfoView;
import com.dradavik.gamesdk.open.BindUserInfo;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.pojo.CavemanGameUserInfoPojo;
import com.dradavik.gamesdk.tools.ResourceUtils;

/**
 *     游戏账号的弹窗
 */
public class GameAccountDialog extends BasePresenterDialog<BindPresenter> implements UserInfoView {
    /**
     * Set only when loadAccount has to fetch. It stays null when the cached path answers at once
     * or when only the bind methods are used.
     */
    private SdkCallbackListener<BindUserInfo> sdkCallbackListener;

    @Override
    protected boolean isLoadingEnabled() {
        // Returns true so that showLoading and dismissLoading work for this dialog.
        return true;
    }

    public GameAccountDialog(Context context) {
        // Uses the caveman_progrss_dialog style.
        super(context, ResourceUtils.getStyleId("caveman_progrss_dialog"));
    }

    @Override
    protected String getLayoutName() {
        return "caveman_layout_game_account";
    }

    @Override
    public void onBindSuccess(CavemanGameUserInfoPojo cavemanGameUserInfoPojo) {
        dismiss();
    }

    @Override
    public void showErrorText(String str) {
        dismiss();
    }

    @Override
    public void onFeedbackSent() {

    }

    @Override
    public void onFacebookBindSuccess(CavemanGameUserInfoPojo cavemanGameUserInfoPojo) {
        dismiss();
    }

    @Override
    public void onSignInStarted() {
        showLoading();
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    /**
     * With cached info the listener gets code 0 at once and the presenter is not used. Without it,
     * the answer comes later through onUserInfoLoaded or onUserInfoFailed.
     */
    public void loadAccount(SdkCallbackListener<BindUserInfo> listener) {
        BindUserInfo bindUserInfo = SessionInfo.getInstance().getBindUserInfo();
        if (bindUserInfo == null) {
            this.sdkCallbackListener = listener;
            getPresenter().fetchUserInfo();
            return;
        }
        listener.callback(0, bindUserInfo);
        dismiss();
    }

    @Override
    public void onUserInfoFailed() {
        // The null check covers dialogs where loadAccount never stored a listener.
        if (this.sdkCallbackListener != null) {
            this.sdkCallbackListener.callback(1, null);
        }
        dismiss();
    }

    @Override
    protected BindPresenter createPresenter() {
        return new BindPresenter();
    }

    /**
     * The loading indicator is shown before the presenter starts the Facebook sign-in.
     * onFacebookBindSuccess or showErrorText later closes the dialog.
     */
    public void bindFacebook() {
        showLoading();
        getPresenter().loginWithFacebook();
    }

    public void bindGoogle() {
        showLoading();
        getPresenter().loginWithGoogle();
    }

    @Override
    public void onUserInfoLoaded(CavemanGameUserInfoPojo cavemanGameUserInfoPojo) {
        // Each bind flag is true only when the server value is exactly 1. For example,
        // is_bind_google 1 and is_bind_facebook 0 give googleBind true and facebookBind false, and
        // a value of 2 also counts as unbound.
        hideLoading();
        BindUserInfo bindUserInfo = new BindUserInfo();
        bindUserInfo.setUserID(cavemanGameUserInfoPojo.getUser_id());
        boolean facebookBound = true;
        bindUserInfo.setGoogleBind(cavemanGameUserInfoPojo.getIs_bind_google() == 1);
        if (cavemanGameUserInfoPojo.getIs_bind_facebook() != 1) {
            facebookBound = false;
        }
        bindUserInfo.setFacebookBind(facebookBound);
        // Caching the result means a later loadAccount answers from SessionInfo without another
        // fetch.
        SessionInfo.getInstance().setBindUserInfo(bindUserInfo);
        if (this.sdkCallbackListener != null) {
            this.sdkCallbackListener.callback(0, bindUserInfo);
        }
        dismiss();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }
}
