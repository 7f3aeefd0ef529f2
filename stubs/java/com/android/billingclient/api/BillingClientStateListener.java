/*
 * Stand-in for the Play Billing library (3.0.x API shape): connection state.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
