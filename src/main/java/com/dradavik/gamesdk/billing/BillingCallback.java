/*
 * Base class of billing callbacks in which every method does nothing, so subclasses override only
 * the events they need. Most handlers are void. The two boolean hooks have fixed defaults:
 * onPurchaseUpdate returns true and onPurchaseCheck returns false.
 */
package com.dradavik.gamesdk.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class BillingCallback {
    /**
     * A public field left null until code outside this class assigns it.
     */
    public String productId = null;
    public void onConnectionChanged(boolean isConnected) {
    }

    public boolean onPurchaseUpdate(Purchase purchase, boolean isOnce) {
        // Default result when a subclass does not override this hook.
        return true;
    }

    public boolean onPurchaseCheck(String skuType,Purchase purchase, boolean isOnce) {
        // Default result of the check hook. It differs from onPurchaseUpdate, which returns true.
        return false;
    }

    public void onPurchaseResult(BillingClientWrapper.BillingErrorType billingErrorType,
                                 BillingResult billingResult, boolean isOnce) {
    }

    public void onQueryResult(BillingClientWrapper.BillingErrorType billingErrorType, boolean isOnce) {
    }

    public void onDisconnected(boolean isOnce) {
    }

    public void onSkuDetailsLoaded(String skuType,
                                   List<SkuDetails> skuDetailsList, boolean isOnce) {
    }

    public void onConsumeResult(String purchaseToken, boolean successful) {
    }

    public void onReset() {
    }

}
