package com.dradavik.gamesdk.mvp.view;

import com.dradavik.gamesdk.mvp.BaseView;

/**
 * View of the pay flow: the created order, the confirmed purchase, and error text or a failed
 * purchase notification.
 */
public interface MessageView extends BaseView {
    void onOrderCreated(String orderSn);
    void onPurchaseConfirmed(String purchaseToken);
    void showError(String error);
    void onPurchaseNotifyFailed();
}
