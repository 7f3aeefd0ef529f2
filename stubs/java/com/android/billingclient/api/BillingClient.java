/*
 * Stand-in for the Play Billing library (3.0.x API shape). Products come from the catalogue file
 * named by system property "billing.catalogue" (default stubs/billing/catalogue.tsv: a header line,
 * then sku, price, micros, currency, title, description separated by tabs). The purchase flow
 * answers unpaid (USER_CANCELED); test code may install another flow with setPurchaseFlow.
 * Owned, unconsumed purchases are shared by all clients. Answers are posted to the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /** What the person does in the payment screen: a Purchase, or null for no payment. */
    public interface PurchaseFlow {
        Purchase purchase(Activity activity, BillingFlowParams params);
    }

    private static final PurchaseFlow UNPAID = (activity, params) -> null;
    private static volatile PurchaseFlow flow = UNPAID;
    private static final List<Purchase> OWNED = new CopyOnWriteArrayList<>();
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only; null restores the unpaid flow. */
    public static void setPurchaseFlow(PurchaseFlow purchaseFlow) {
        flow = purchaseFlow == null ? UNPAID : purchaseFlow;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : catalogue()) {
            if (params.getSkusList().contains(details.getSku())) found.add(details);
        }
        post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        for (Purchase owned : OWNED) {
            if (owned.getSku().equals(params.getSkuDetails().getSku())) {
                post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null));
                return result(BillingResponseCode.OK, "");
            }
        }
        Purchase purchase = flow.purchase(activity, params);
        if (purchase == null) {
            post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null));
        } else {
            OWNED.add(purchase);
            post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        }
        return result(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = SkuType.INAPP.equals(skuType) ? new ArrayList<>(OWNED) : new ArrayList<>();
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), list);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        boolean removed = OWNED.removeIf(purchase -> Objects.equals(purchase.getPurchaseToken(), token));
        BillingResult result = removed ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
        post(() -> responseListener.onConsumeResponse(result, token));
    }

    private static List<SkuDetails> catalogue() {
        String path = System.getProperty("billing.catalogue", "stubs/billing/catalogue.tsv");
        List<SkuDetails> list = new ArrayList<>();
        try {
            List<String> lines = Files.readAllLines(Paths.get(path));
            for (String line : lines.subList(1, lines.size())) {
                String[] f = line.split("\t");
                if (f.length >= 6) list.add(new SkuDetails(f[0], f[1], Long.parseLong(f[2]), f[3], f[5]));
            }
        } catch (IOException e) {
            throw new IllegalStateException("billing catalogue not readable: " + path, e);
        }
        return list;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
