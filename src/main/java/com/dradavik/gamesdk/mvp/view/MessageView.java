package com.dradavik.gamesdk.mvp.view;

import com.dradavik.gamesdk.mvp.BaseView;

/**
 * View for message, warning and error text, plus a completion signal.
 */
public interface MessageView extends BaseView {
    void showMessage(String message);
    void showWarning(String warning);
    void showError(String error);
    void onComplete();
}
