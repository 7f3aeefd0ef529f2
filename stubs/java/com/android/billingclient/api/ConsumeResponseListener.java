/*
 * Stand-in for the Play Billing library (3.0.x API shape): a consume's outcome.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
