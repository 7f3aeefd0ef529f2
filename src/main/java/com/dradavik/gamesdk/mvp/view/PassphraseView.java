package com.dradavik.gamesdk.mvp.view;

import com.dradavik.gamesdk.mvp.BaseView;
import com.dradavik.gamesdk.pojo.CavemanGamePassphrasePojo;

/**
 * View of the password reset: the code was sent, the code was verified (with the passphrase),
 * and the password was reset.
 */
public interface PassphraseView extends BaseView {

    void showPassphrase(CavemanGamePassphrasePojo passphrasePojo);

    void onCodeSent();

    void onPasswordReset();
}
