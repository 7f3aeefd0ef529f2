package com.dradavik.gamesdk.mvp.view;

import com.dradavik.gamesdk.mvp.BaseView;
import com.dradavik.gamesdk.pojo.CavemanGamePassphrasePojo;

/**
 * View that shows or hides a passphrase and reports when loading it fails.
 */
public interface PassphraseView extends BaseView {

    void showPassphrase(CavemanGamePassphrasePojo passphrasePojo);

    void hidePassphrase();

    void onPassphraseError();
}
