/*
 * Runs one Google Play purchase for an SdkPayInfo. On init it registers a billing listener with
 * the shared BillingClientWrapper and asks the presenter to create a server order; the returned
 * order number starts the purchase flow. A purchase update becomes a notify request to the
 * presenter, whose answer either consumes the purchase and reports success, or reports failure.
 * Each outcome is reported to CallbackRegistry and then closes the dialog, and closing removes the
 * listener.
 */
package com.dradavik.gamesdk.dialog2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dradavik.gamesdk.billing.BillingCallback;
import com.dradavik.gamesdk.billing.BillingClientWrapper;
import com.dradavik.gamesdk.context.CallbackRegistry;
import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.dialog.BasePresenterDialog;
import com.dradavik.gamesdk.presenter.PayPresenter;
import com.dradavik.gamesdk.mvp.view.MessageView;
import com.dradavik.gamesdk.open.SdkPayInfo;
import com.dradavik.gamesdk.pojo.CavemanGameOrderRequestPojo;
import com.dradavik.gamesdk.tools.PreferencesManager;
import com.dradavik.gamesdk.tools.ResourceUtils;
import com.dradavik.gamesdk.tools.SdkLogger;

public class PayDialog extends BasePresenterDialog<PayPresenter> implements MessageView {

    /**
     * Created in onInit and removed in dismiss. It is registered under the key "PayDialog".
     */
    private PayListener payListener;

    /**
     * Supplies the SKU used by onOrderCreated and is handed to createOrder. Only the two-argument
     * constructor sets it.
     */
    private SdkPayInfo payInfo;

    @Override
    protected PayPresenter createPresenter() {
        return new PayPresenter();
    }

    public PayDialog(Context context, SdkPayInfo payInfo) {
        super(context);
        this.payInfo = payInfo;
        // Dialog.cancel ends in dismiss, so a back-press cancel still reaches the override below
        // and removes the billing listener.
        setCancelable(true);
    }

    public PayDialog(Context context) {
        super(context);
    }

    @Override
    protected String getLayoutName() {
        return null;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    protected void onInit() {
        super.onInit();
        payListener = new PayListener();
        // The listener is registered before the order is created, so the results of the purchase
        // flow started from onOrderCreated reach this dialog.
        BillingClientWrapper.getInstance().addCallback("PayDialog",payListener);
        getPresenter().createOrder(payInfo);
    }

    @Override
    public void dismiss() {
        // Every exit path (error, confirmed purchase, failed notification and purchase failure)
        // ends here, so the listener never outlives the dialog.
        BillingClientWrapper.getInstance().removeCallback(payListener);
        super.dismiss();
    }

    @Override
    public void onOrderCreated(String orderSn) {
        dismissLoading();
        // The presenter reports the created order through this method. orderSn is passed to
        // launchPurchase together with the SKU and the session package name. The loading view is
        // closed first.
        BillingClientWrapper.getInstance().launchPurchase(activity, payInfo.getSkuId(), orderSn, SessionInfo.getInstance().packageName);
    }

    @Override
    public void showError(String error) {
        // The presenter's error text is passed unchanged to the game as the failure reason.
        CallbackRegistry.notifyPayFailed(error);
        dismiss();
    }

    @Override
    public void onPurchaseConfirmed(String purchaseToken) {
        // The consume result arrives later in PayListener.onConsumeResult, which only logs it.
        // Success is reported to the game without waiting for that result.
        BillingClientWrapper.getInstance().consumePurchase(activity, purchaseToken);
        CallbackRegistry.notifyPayFinish();
        dismiss();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onPurchaseNotifyFailed() {
        // At this point the purchase went through, but the presenter could not notify the server.
        // The game receives a fixed English reason, not the logged text.
        Log.e("PayDialog","支付成功，但是补单失败");
        CallbackRegistry.notifyPayFailed("notify sdk server failed");
        dismiss();
    }

    /**
     * Non-static inner class, so its callbacks can call the enclosing dialog's dismiss,
     * showLoading, getPresenter and activity.
     */
    public class PayListener extends BillingCallback {

        @Override
        public void onConsumeResult(String purchaseToken, boolean isSuccess) {
            SdkLogger.debug("PayDialog onConsumeSuccess---->" + purchaseToken);
        }

        @Override
        public void onConnectionChanged(boolean isConnected) {
            SdkLogger.debug("PayDialog onAcknowledgePurchaseSuccess");
        }

        @Override
        public void onQueryResult(BillingClientWrapper.BillingErrorType type, boolean isOnce) {
            // Every query result is treated as a connection failure, whatever the type or isOnce
            // flag. It is reported with a fixed reason, and then the dialog closes.
            SdkLogger.error("PayDialog onError");
            CallbackRegistry.notifyPayFailed("connect google failed");
            dismiss();
        }

        @Override
        public void onPurchaseResult(BillingClientWrapper.BillingErrorType type, BillingResult result, boolean isConsume) {

            String msg;
            // Maps the response code to a localized message. For example, USER_CANCELED gives the
            // "caveman_pay_cancel" string. A code with no case, such as ERROR (6), gives "tag: "
            // plus the error type, followed by "  code: 6".
            switch (result.getResponseCode()) {
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    msg = ResourceUtils.getLocalizedString("caveman_billing_unavailable");
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    // 商品已经拥有
                    msg = ResourceUtils.getLocalizedString("caveman_item_already_owned");
                    // For an owned item, the wrapper also starts a purchase query before the
                    // failure is reported and the dialog closes.
                    BillingClientWrapper.getInstance().queryPurchases(activity);
                    break;
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    // 库存已经售罄
                    msg = ResourceUtils.getLocalizedString("caveman_item_unavailable");
                    break;
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    // 网络超时
                    msg = ResourceUtils.getLocalizedString("caveman_net_connect_time_out");
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    // 用户取消了支付流程
                    msg = ResourceUtils.getLocalizedString("caveman_pay_cancel");
                    break;
                default:
                    msg = "tag: " + type.toString() + "  code: " + result.getResponseCode();
                    break;
            }
            SdkLogger.error("PayDialog onFail--->" + msg);
            // The same message goes to the game callback and to the presenter's notifyPayCancel,
            // in that order, before the dialog closes.
            CallbackRegistry.notifyPayFailed(msg);
            getPresenter().notifyPayCancel(msg);
            dismiss();
        }

        /**
         *  支付成功通知sdk server
         */
        @Override
        public boolean onPurchaseUpdate(Purchase purchase, boolean isConsume) {
            // The loading view stays up until the presenter answers through onPurchaseConfirmed or
            // onPurchaseNotifyFailed. This method always returns false.
            showLoading();
            CavemanGameOrderRequestPojo notifyPojo = new CavemanGameOrderRequestPojo();
            // 测试渠道单独处理
            if ("android.test.purchased".equals(purchase.getSku())) {
                notifyPojo.setGameOrder(PreferencesManager.getInstance().getString("android.test.purchased", System.currentTimeMillis() + ""));
                notifyPojo.setPackageName(SessionInfo.getInstance().packageName);
                notifyPojo.setGoogleToken(purchase.getPurchaseToken());
            } else {
                // For real purchases, the game order and package name are read from the account
                // and profile identifiers attached to the purchase.
                notifyPojo.setGameOrder(purchase.getAccountIdentifiers().getObfuscatedAccountId());
                notifyPojo.setPackageName(purchase.getAccountIdentifiers().getObfuscatedProfileId());
                notifyPojo.setGoogleToken(purchase.getPurchaseToken());
            }
            getPresenter().notifyPurchase(notifyPojo);
            return false;
        }
    }
}
