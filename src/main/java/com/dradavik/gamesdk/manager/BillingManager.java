/*
 * Connects the Google Play billing wrapper and turns its callbacks into SDK results. connect
 * configures the shared BillingClientWrapper with debug logging and auto-consume, then registers a
 * BillingListener. From then on, product queries are reported through
 * CallbackRegistry.notifyProducts, with code 0 and the converted list on success, or code 1 and
 * null on setup or query errors. Purchases found on recheck are queued in OrderReplenisher as
 * order requests. A consume result removes the queued order by its purchase token, so adding and
 * removing depend on the same token.
 */
package com.dradavik.gamesdk.manager;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dradavik.gamesdk.billing.BillingCallback;
import com.dradavik.gamesdk.billing.BillingClientWrapper;
import com.dradavik.gamesdk.context.CallbackRegistry;
import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.open.ProductDetails;
import com.dradavik.gamesdk.pojo.CavemanGameOrderRequestPojo;
import com.dradavik.gamesdk.tools.PreferencesManager;
import com.dradavik.gamesdk.tools.SdkLogger;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile BillingManager instance;

    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaced by a new listener on every connect call.
     */
    private BillingListener listener;
    public void connect(Activity context) {
        BillingClientWrapper.setDebug(SdkLogger.debugEnabled);
        BillingClientWrapper.setAutoConsume(true);
        listener = new BillingListener();
        // The static settings are applied before connect so the connection starts with them;
        // addListener returns the wrapper, which lets connect be chained.
        BillingClientWrapper.getInstance().addListener(context, listener).connect(context);
    }

    public static class BillingListener extends BillingCallback {

        @Override
        public void onConnectionChanged(boolean connected) {
            SdkLogger.debug("onAcknowledgePurchaseSuccess");
        }

        @Override
        public void onReset() {
            Log.e("GoogleBillingManager", "onBillingServiceDisconnected");
        }

        @Override
        public void onQueryResult(BillingClientWrapper.BillingErrorType errorType, boolean isOnce) {
            Log.e("GoogleBillingManager", "onError--->" + errorType.toString());
            // Only setup and query failures answer a pending product request, with code 1 and no
            // list; other error types are only logged.
            if (errorType == BillingClientWrapper.BillingErrorType.SETUP || errorType == BillingClientWrapper.BillingErrorType.QUERY) {
                CallbackRegistry.notifyProducts(1, null);
            }

        }

        @Override
        public void onPurchaseResult(BillingClientWrapper.BillingErrorType errorType, BillingResult billingResult, boolean isOnce) {
            Log.e("GoogleBillingManager", String.format("code--->%s,    message--->%s", billingResult.getResponseCode(), billingResult.getDebugMessage()));
            // Purchase errors are reported the same way: only the SETUP and QUERY types trigger
            // notifyProducts(1, null).
            if (errorType == BillingClientWrapper.BillingErrorType.SETUP || errorType == BillingClientWrapper.BillingErrorType.QUERY) {
                CallbackRegistry.notifyProducts(1, null);
            }
        }

        @Override
        public void onSkuDetailsLoaded(String skuType, List<SkuDetails> skuDetailsList, boolean isOnce) {
            SdkLogger.debug("onQuerySuccess");
            ArrayList<ProductDetails> products = new ArrayList();

            for (SkuDetails details : skuDetailsList) {
                // SKUs the conversion maps to null are dropped, so the list sent with code 0 can
                // be shorter than skuDetailsList, or empty.
                ProductDetails productDetails = ProductDetails.skuDetails2ProductDetails(details);
                if (productDetails != null) {
                    products.add(productDetails);
                }
            }
            CallbackRegistry.notifyProducts(0, products);
        }

        @Override
        public void onDisconnected(boolean isOnce) {
            SdkLogger.debug("google connection success");
        }

        @Override
        public void onConsumeResult(String purchaseToken,  boolean successful) {
            SdkLogger.debug("onConsumeSuccess");
            // The order is removed by purchase token, so it must have been queued with the same
            // token.
            OrderReplenisher.getInstance().removeOrder(purchaseToken);
        }

        @Override
        public boolean onPurchaseUpdate(Purchase entity, boolean isOnce) {
            SdkLogger.debug("onPurchaseSuccess---->" + entity.getSku());
            return false;
        }

        @Override
        public boolean onPurchaseCheck(String skuType, Purchase entity, boolean isOnce) {
            SdkLogger.debug("onRecheck---->" + entity.getSku());
            // Builds the server-side order request for a purchase found on recheck. The purchase
            // token is always set, but the game order and package name come from different sources
            // for the test SKU.
            CavemanGameOrderRequestPojo pojo = new CavemanGameOrderRequestPojo();
            // For the android.test.purchased SKU, the game order is read from preferences under
            // that same key, falling back to the current time in milliseconds as a string, and the
            // package name comes from SessionInfo.
            if ("android.test.purchased".equals(entity.getSku())) {
                pojo.setGameOrder(PreferencesManager.getInstance().getString("android.test.purchased", System.currentTimeMillis() + ""));
                pojo.setPackageName(SessionInfo.getInstance().packageName);
                pojo.setGoogleToken(entity.getPurchaseToken());
            } else {
                pojo.setGameOrder(entity.getAccountIdentifiers().getObfuscatedAccountId());
                pojo.setPackageName(entity.getAccountIdentifiers().getObfuscatedProfileId());
                pojo.setGoogleToken(entity.getPurchaseToken());
            }
            OrderReplenisher.getInstance().addOrder(pojo);
            return false;
        }
    }
}
