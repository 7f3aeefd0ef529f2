package com.dradavik.gamesdk.mvp.view;

import com.dradavik.gamesdk.mvp.BaseView;

/**
 * View callbacks of the sign-in screens: the email code was sent, a sign-in started or finished.
 */
public interface ProgressView extends BaseView {
    void onCodeSent();
    void hideLoading();
    void onSignInStarted();
    void onFinished();
}
