/*
 * Wraps one lazily built Play BillingClient in a singleton and sends its asynchronous results to a
 * copy-on-write list of BillingCallback objects. connect opens the connection and, once ready,
 * sweeps owned purchases. queryProducts and launchPurchase both go through querySkuDetails, which
 * fills a sku-keyed cache so a later purchase can skip the lookup. Purchase outcomes arrive
 * through purchasesUpdatedListener, which is attached to the client when it is built, and every
 * consumption goes through consumeToken. The static debug and autoConsume flags are shared by all
 * callers and both start false.
 */
package com.dradavik.gamesdk.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dradavik.gamesdk.context.ApplicationHolder;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Drives Google Play billing (in-app products) and sends every event to all registered
 * callbacks: the one listener given to addListener (replaced on each call) and the callbacks given
 * to addCallback. Failures of setup and of product queries go to onQueryResult, purchase failures
 * to onPurchaseResult. A purchase is consumed only when autoConsume is on and a callback returned
 * true; otherwise the caller consumes it after the server has delivered it.
 */
public class BillingClientWrapper {

    /**
     * Tells a callback which stage failed: SETUP comes from connect, QUERY from queryProducts, and
     * PURCHASE from any launch or update failure.
     */
    public enum BillingErrorType {
        SETUP, QUERY, PURCHASE
    }

    private static final String TAG = "BillingClientWrapper";
    private static volatile BillingClientWrapper instance;
    /**
     * Static, so setDebug affects every caller; while false, log prints nothing.
     */
    private static boolean debug;
    /**
     * Static and false until setAutoConsume(true), so by default consumption must come through
     * consumePurchase or consume.
     */
    private static boolean autoConsume;

    /**
     * Copy-on-write, so each dispatch loop walks a snapshot, and a callback may add or remove
     * callbacks while it is being notified; addIfAbsent keeps each callback object at most once.
     */
    private final CopyOnWriteArrayList<BillingCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Keyed by sku id. Later queries overwrite entries and this class never removes them, so
     * launchPurchase may use details from an earlier query.
     */
    private final Map<String, SkuDetails> skuDetailsCache = new ConcurrentHashMap<>();
    /**
     * Also held in callbacks; kept here so the next addListener can remove it.
     */
    private volatile BillingCallback listener;
    /**
     * True from startConnection until the setup or disconnect callback runs, so a second connect
     * in between returns at once and triggers no callback.
     */
    private volatile boolean connecting;
    /**
     * Guarded by the synchronized client method; built once and never set back to null by this
     * class.
     */
    private BillingClient billingClient;

    public static BillingClientWrapper getInstance() {
        if (instance == null) {
            synchronized (BillingClientWrapper.class) {
                if (instance == null) {
                    instance = new BillingClientWrapper();
                }
            }
        }
        return instance;
    }

    public static void setDebug(boolean debug) {
        BillingClientWrapper.debug = debug;
    }

    public static void setAutoConsume(boolean autoConsume) {
        BillingClientWrapper.autoConsume = autoConsume;
    }

    private static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Sets the long-lived listener; it replaces the one set before.
     */
    public BillingClientWrapper addListener(Activity activity, BillingCallback callback) {
        // If the same object is passed again, it is removed and then re-added, so it stays
        // registered once. If the old listener was also added through addCallback, it is dropped
        // entirely.
        BillingCallback old = listener;
        if (old != null) {
            callbacks.remove(old);
        }
        listener = callback;
        callbacks.addIfAbsent(callback);
        return this;
    }

    public void addCallback(String tag, BillingCallback callback) {
        log("addCallback " + tag);
        callbacks.addIfAbsent(callback);
    }

    public void removeCallback(BillingCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * The one BillingClient, built on first use with the application context (from context, or
     * the injected Application when context is null).
     */
    private synchronized BillingClient client(Context context) {
        if (billingClient == null) {
            // The context matters only on the very first call; once the client exists, the
            // argument is ignored.
            Context app = context != null ? context.getApplicationContext() : ApplicationHolder.getInstance().getApplication();
            billingClient = BillingClient.newBuilder(app)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }
        return billingClient;
    }

    /**
     * Connects to Play; on success the owned, unconsumed purchases go to onPurchaseCheck.
     */
    public void connect(Activity activity) {
        // The client is built before the connecting check, so even a call that is ignored creates
        // it.
        BillingClient client = client(activity);
        if (connecting) {
            return;
        }
        // When the client is already ready, callbacks are told it is connected and purchases are
        // swept at once, with no setup callback.
        if (client.isReady()) {
            for (BillingCallback callback : callbacks) {
                callback.onConnectionChanged(true);
            }
            queryPurchases(activity);
            return;
        }
        connecting = true;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Cleared before the callbacks run, so a callback reacting to the result may call
                // connect again.
                connecting = false;
                boolean connected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                log("onBillingSetupFinished " + billingResult.getResponseCode());
                for (BillingCallback callback : callbacks) {
                    callback.onConnectionChanged(connected);
                }
                if (connected) {
                    // The client already exists here, so a null context is enough for the sweep.
                    queryPurchases(null);
                } else {
                    // A failed setup reports both onConnectionChanged(false) and
                    // onQueryResult(SETUP, false) to each callback.
                    for (BillingCallback callback : callbacks) {
                        callback.onQueryResult(BillingErrorType.SETUP, false);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Because connecting is cleared, a later connect call starts a new connection.
                connecting = false;
                log("onBillingServiceDisconnected");
                for (BillingCallback callback : callbacks) {
                    callback.onDisconnected(false);
                    callback.onReset();
                }
            }
        });
    }

    /**
     * Loads the given in-app products, caches them for launchPurchase and reports them to
     * onSkuDetailsLoaded (an empty list when none is known).
     */
    public void queryProducts(Activity activity, List<String> skuIds) {
        querySkuDetails(activity, skuIds, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // Any non-OK code is reported only as a QUERY failure, even though querySkuDetails
                // has already cached whatever list came back.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    for (BillingCallback callback : callbacks) {
                        callback.onQueryResult(BillingErrorType.QUERY, false);
                    }
                    return;
                }
                // An OK response with a null list is sent as an empty list, so onSkuDetailsLoaded
                // never receives null from here.
                List<SkuDetails> details = list == null ? Collections.<SkuDetails>emptyList() : list;
                for (BillingCallback callback : callbacks) {
                    callback.onSkuDetailsLoaded(BillingClient.SkuType.INAPP, details, false);
                }
            }
        });
    }

    private void querySkuDetails(Activity activity, List<String> skuIds, final SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuIds)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        // The cache is filled before the caller's listener runs, which lets launchPurchase find
        // the sku in the cache from inside its own listener.
        client(activity).querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                log("onSkuDetailsResponse " + billingResult.getResponseCode());
                if (list != null) {
                    for (SkuDetails details : list) {
                        skuDetailsCache.put(details.getSku(), details);
                    }
                }
                listener.onSkuDetailsResponse(billingResult, list);
            }
        });
    }

    /**
     * Starts the purchase of skuId. The account and profile ids come back on the purchase's
     * account identifiers. A product not loaded by queryProducts is looked up first, without an
     * onSkuDetailsLoaded event.
     */
    public void launchPurchase(final Activity activity, final String skuId,
                               final String obfuscatedAccountId, final String obfuscatedProfileId) {
        // A cached entry skips the query; for example, a sku loaded by an earlier queryProducts
        // launches at once.
        SkuDetails cached = skuDetailsCache.get(skuId);
        if (cached != null) {
            launch(activity, cached, obfuscatedAccountId, obfuscatedProfileId);
            return;
        }
        querySkuDetails(activity, Collections.singletonList(skuId), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // Read from the cache rather than from the list, so an entry cached by an earlier
                // query also counts.
                SkuDetails details = skuDetailsCache.get(skuId);
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    notifyPurchaseFailed(billingResult);
                } else if (details == null) {
                    // The response was OK but the sku is not cached, so a built ITEM_UNAVAILABLE
                    // result carrying the sku in its debug message goes to onPurchaseResult.
                    notifyPurchaseFailed(BillingResult.newBuilder()
                            .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                            .setDebugMessage("unknown sku " + skuId).build());
                } else {
                    launch(activity, details, obfuscatedAccountId, obfuscatedProfileId);
                }
            }
        });
    }

    private void launch(Activity activity, SkuDetails details, String obfuscatedAccountId, String obfuscatedProfileId) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(details)
                .setObfuscatedAccountId(obfuscatedAccountId)
                .setObfuscatedProfileId(obfuscatedProfileId)
                .build();
        // Only the launch result is checked here; OK means the Play flow opened, and the buyer's
        // outcome arrives later in purchasesUpdatedListener.
        BillingResult result = client(activity).launchBillingFlow(activity, params);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            notifyPurchaseFailed(result);
        }
    }

    private void notifyPurchaseFailed(BillingResult result) {
        log("purchase failed " + result.getResponseCode() + " " + result.getDebugMessage());
        for (BillingCallback callback : callbacks) {
            callback.onPurchaseResult(BillingErrorType.PURCHASE, result, false);
        }
    }

    /**
     * Assigned during construction, before any client() call can pass it to the builder, so the
     * client is never built with a null listener.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Any non-OK code, including a purchase the user cancelled, goes to onPurchaseResult
            // as a failure.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                notifyPurchaseFailed(billingResult);
                return;
            }
            if (purchases == null) {
                return;
            }
            for (Purchase purchase : purchases) {
                // Purchases in any other state, such as pending, are skipped and reach no
                // callback.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                boolean consume = false;
                for (BillingCallback callback : callbacks) {
                    // The non-short-circuit |= calls every callback even after one returns true; a
                    // single true is enough to mark the purchase for consumption.
                    consume |= callback.onPurchaseUpdate(purchase, false);
                }
                if (consume && autoConsume) {
                    // The client already exists because it delivered this update, so a null
                    // context is enough.
                    consumeToken(null, purchase.getPurchaseToken());
                }
            }
        }
    };

    /**
     * Sends each owned, unconsumed in-app purchase to onPurchaseCheck. A failed query is only
     * logged.
     */
    public void queryPurchases(Activity activity) {
        // Runs synchronously on the calling thread, unlike the asynchronous product and consume
        // calls.
        Purchase.PurchasesResult result = client(activity).queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getBillingResult().getResponseCode() != BillingClient.BillingResponseCode.OK
                || result.getPurchasesList() == null) {
            log("queryPurchases failed " + result.getBillingResult().getResponseCode());
            return;
        }
        for (Purchase purchase : result.getPurchasesList()) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            boolean consume = false;
            for (BillingCallback callback : callbacks) {
                // Same accumulation as for updates, but through onPurchaseCheck, so callbacks see
                // owned purchases separately from new ones.
                consume |= callback.onPurchaseCheck(BillingClient.SkuType.INAPP, purchase, false);
            }
            if (consume && autoConsume) {
                consumeToken(activity, purchase.getPurchaseToken());
            }
        }
    }

    public void consumePurchase(Activity activity, String purchaseToken) {
        consumeToken(activity, purchaseToken);
    }

    /**
     * May be called from any thread; the result arrives on the main thread.
     */
    public void consume(String tag, String purchaseToken) {
        // The tag is used only for the log line.
        log("consume " + tag);
        consumeToken(null, purchaseToken);
    }

    private void consumeToken(Context context, final String purchaseToken) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        client(context).consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                // A failed consume is reported with ok false; nothing here retries it.
                boolean ok = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                log("onConsumeResponse " + billingResult.getResponseCode());
                for (BillingCallback callback : callbacks) {
                    // Callbacks receive the token passed in, not the one returned by Play.
                    callback.onConsumeResult(purchaseToken, ok);
                }
            }
        });
    }
}
