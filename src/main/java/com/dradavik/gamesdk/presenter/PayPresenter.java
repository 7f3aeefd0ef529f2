/*
 * Handles the payment order lifecycle against the backend. createOrder posts the purchase details,
 * stores the returned order number under SDK_ORDER_SN and hands it to the view. notifyPurchase
 * later sends the store purchase token with the game order number, and notifyPayCancel reads
 * SDK_ORDER_SN back, so it refers to the order from the most recent successful createOrder. Failed
 * or mismatched purchase notifications are queued in OrderReplenisher.
 */
package com.dradavik.gamesdk.presenter;

import android.text.TextUtils;

import com.dradavik.gamesdk.http.ApiEndpoints;
import com.dradavik.gamesdk.http.HttpHelper;
import com.dradavik.gamesdk.http.HttpResult;
import com.dradavik.gamesdk.manager.AdjustTracker;
import com.dradavik.gamesdk.manager.OrderReplenisher;
import com.dradavik.gamesdk.mvp.BasePresenter;
import com.dradavik.gamesdk.mvp.view.MessageView;
import com.dradavik.gamesdk.net.http.BaseHttpCallBack;
import com.dradavik.gamesdk.net.http.DialogHttpCallBack;
import com.dradavik.gamesdk.open.SdkPayInfo;
import com.dradavik.gamesdk.pojo.CavemanGameOrderRequestPojo;
import com.dradavik.gamesdk.pojo.CavemanGameOrderResponsePojo;
import com.dradavik.gamesdk.tools.PreferencesManager;
import com.dradavik.gamesdk.tools.SdkLogger;

import java.util.HashMap;

public class PayPresenter extends BasePresenter<MessageView> {

    public void createOrder(final SdkPayInfo payInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_server", payInfo.getGameServer());
        params.put("role_id", payInfo.getRoleId());
        params.put("role_name", payInfo.getRoleName());
        params.put("goods_name", payInfo.getGoodsName());
        params.put("sku_id", payInfo.getSkuId());
        params.put("cp_order_sn", payInfo.getCpOrderSn());
        params.put("ext", payInfo.getExt());
        params.put("currency_type", payInfo.getCurrencyType());

        // The amount may carry a prefix separated by one space; only the part after it is sent.
        // "USD 4.99" splits into two parts and sends "4.99"; "4.99" is sent as is; "US $ 4.99"
        // gives three parts and the full text is kept. The amount must not be null.
        String currencyAmount = payInfo.getCurrencyAmount();
        params.put("currency_amount", currencyAmount);
        if (currencyAmount.contains(" ")) {
            String[] split = currencyAmount.split(" ");
            if (split.length == 2) {
                params.put("currency_amount", split[1]);
            }
        }
        HttpHelper.post(ApiEndpoints.CREATE_ORDER_URL, params,
                new DialogHttpCallBack<CavemanGameOrderResponsePojo>(getViewProxy().getActivity(), true) {
                    @Override
                    public void onSuccess(HttpResult<CavemanGameOrderResponsePojo> result) {
                        CavemanGameOrderResponsePojo data = result.getData();
                        // An empty order number stops the flow with an error, and nothing is
                        // stored.
                        if (TextUtils.isEmpty(data.getOrder_sn())) {
                            getViewProxy().showError("game order is empty");
                            return;
                        }
                        if ("android.test.purchased".equals(payInfo.getSkuId())) {
                            // 测试商品，以商品ID存储订单号
                            PreferencesManager.getInstance().putString("android.test.purchased", data.getOrder_sn());
                        }
                        // 存储游戏订单号
                        PreferencesManager.getInstance().putString("SDK_ORDER_SN", data.getOrder_sn());
                        // The view receives the order number only after it has been stored, so
                        // notifyPayCancel can read it once the purchase flow is under way.
                        getViewProxy().onOrderCreated(data.getOrder_sn());
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        super.onFailure(ex);
                        // Request failures reach the view through showError after the base failure
                        // handling.
                        getViewProxy().showError(ex.getLocalizedMessage());
                    }
                });
    }

    /**
     * Empty order_sn completes the purchase. A matching order_sn gives the view the Google token
     * via onPurchaseConfirmed. A different order_sn, or a failed request, queues the request in
     * OrderReplenisher and completes.
     */
    public void notifyPurchase(final CavemanGameOrderRequestPojo orderRequest) {
        HashMap<String, String> params = new HashMap<>();
        // The Google purchase token and the game order number identify the purchase; the package
        // name is sent alongside.
        params.put("token", orderRequest.getGoogleToken());
        params.put("game_sn", orderRequest.getGameOrder());
        params.put("game_package_name", orderRequest.getPackageName());
        HttpHelper.post(ApiEndpoints.GOOGLE_PAYMENT_URL, params,
                new DialogHttpCallBack<CavemanGameOrderResponsePojo>(getViewProxy().getActivity(), true) {
                    @Override
                    public void onSuccess(HttpResult<CavemanGameOrderResponsePojo> result) {
                        CavemanGameOrderResponsePojo responsePojo = result.getData();
                        // An empty order number in the reply counts as a failed notification, and
                        // the request is not queued.
                        if (TextUtils.isEmpty(responsePojo.getOrder_sn())) {
                            getViewProxy().onPurchaseNotifyFailed();
                        } else if (responsePojo.getOrder_sn().equals(orderRequest.getGameOrder())) {
                            getViewProxy().onPurchaseConfirmed(orderRequest.getGoogleToken());
                            // A money value of "-1" skips payment tracking; any other value is
                            // tracked together with the order number.
                            if (!"-1".equals(responsePojo.getMoney())) {
                                AdjustTracker.trackPayment(responsePojo.getMoney(), responsePojo.getOrder_sn());
                            }
                        } else {
                            SdkLogger.error("notifyPurchase--->服务端返回订单号与本地订单号不同");
                            // The whole request, token and order included, is queued in
                            // OrderReplenisher before the view hears of the failure.
                            OrderReplenisher.getInstance().addOrder(orderRequest);
                            getViewProxy().onPurchaseNotifyFailed();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        super.onFailure(ex);
                        // Network or server failures queue the request the same way as a
                        // mismatched order number.
                        OrderReplenisher.getInstance().addOrder(orderRequest);
                        getViewProxy().onPurchaseNotifyFailed();
                    }
                });
    }

    public void notifyPayCancel(String reason) {
        // If no order has been stored yet, game_sn is sent as an empty string.
        String gameOrder = PreferencesManager.getInstance().getString("SDK_ORDER_SN", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("game_sn", gameOrder);
        params.put("message", reason);
        // The cancel notice is fire-and-forget: success only logs, and failure handling is left to
        // BaseHttpCallBack.
        HttpHelper.post(ApiEndpoints.CANCEL_ORDER_URL, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(HttpResult<String> result) {
                SdkLogger.debug("pay cancel notify success");
            }
        });
    }
}
