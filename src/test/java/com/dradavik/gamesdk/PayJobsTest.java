/*
 * Tests product queries, payments, replays of unconfirmed purchases and the stored order amount
 * against the loopback backend and a BillingClient whose purchase flow can be set. Each payment
 * first queries the store product for its price, then calls cavemanSdkPay and waits for the pay
 * listener. With no flow set, the payment ends cancelled; Sdk.PAID makes it succeed. The backend's
 * failNextPayments counter makes confirmations fail, so that OrderReplenisher's later replays can
 * be observed, and restore resets both switches after every test.
 */
package com.dradavik.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import backend.CavemanBackend;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dradavik.gamesdk.manager.OrderReplenisher;
import com.dradavik.gamesdk.open.ProductDetails;
import com.dradavik.gamesdk.open.SDKPayListener;
import com.dradavik.gamesdk.open.SdkPayInfo;
import com.dradavik.gamesdk.pojo.CavemanGameOrderRequestPojo;
import com.dradavik.gamesdk.tools.DuplicateRequestFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    @After
    public void restore() {
        // Without this reset, a paid flow or pending failures would carry over into the next
        // test's payments.
        BillingClient.setPurchaseFlow(null);
        Sdk.BACKEND.failNextPayments = 0;
    }

    private static List<ProductDetails> query(Activity host, String... skus) {
        List<List<ProductDetails>> got = new ArrayList<>();
        // The code must be 0, and the first list received is the one returned.
        CavemanGameSdk.getInstance().cavemanQueryProduct(host, Arrays.asList(skus), (code, list) -> {
            assertEquals(0, code);
            got.add(list);
        });
        Sdk.await(() -> !got.isEmpty());
        return got.get(0);
    }

    /** What Channel.payInner sends, the amount from the store's product. */
    private static SdkPayInfo payInfo(Activity host, String sku, String cpOrder) {
        // Uses the first product of the query; an unknown sku would leave the list empty and make
        // get(0) throw.
        ProductDetails product = query(host, sku).get(0);
        SdkPayInfo info = new SdkPayInfo();
        info.setCpOrderSn(cpOrder);
        info.setSkuId(sku);
        // The store's formatted locale price, such as $0.99, is passed as the amount.
        info.setCurrencyAmount(product.getLocalePrice());
        info.setCurrencyType(product.getCurrencyCode());
        info.setGameServer("s1");
        info.setGoodsName("Gems");
        info.setRoleName("Ann");
        info.setRoleId("r1");
        info.setExt("ext");
        return info;
    }

    /** Pays and returns "finish" or "failed: <message>". */
    private static String pay(Activity host, SdkPayInfo info) {
        String[] out = {null};
        // Clears SDK_PAY so the duplicate-request filter does not drop a second payment within the
        // same test.
        DuplicateRequestFilter.clearRequest("SDK_PAY");
        CavemanGameSdk.getInstance().cavemanSdkPay(host, info, new SDKPayListener() {
            @Override
            public void onPayFinish() {
                out[0] = "finish";
            }

            @Override
            public void onPayFailed(String msg) {
                out[0] = "failed: " + msg;
            }
        });
        Sdk.await(() -> out[0] != null);
        return out[0];
    }

    /**
     * A linear search over the backend's orders by cp order number; returns null if none matches.
     */
    private static CavemanBackend.Order order(String cpOrder) {
        for (CavemanBackend.Order o : Sdk.BACKEND.orderList()) {
            if (cpOrder.equals(o.cpOrderSn)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Lists the tokens of purchases the store still holds; a consumed purchase no longer appears
     * here.
     */
    private static List<String> ownedTokens() {
        List<String> tokens = new ArrayList<>();
        for (Purchase p : BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build()
                .queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
            tokens.add(p.getPurchaseToken());
        }
        return tokens;
    }

    @Test
    public void productQueryAnswersCataloguePricesOfKnownSkus() {
        Sdk.Host host = Sdk.init();
        Sdk.guest(host);

        List<ProductDetails> products = query(host, "gem1", "no_such_sku", "month_card");

        // The unknown sku is dropped, leaving two products in no fixed order, so gem is picked by
        // its id.
        assertEquals(2, products.size());
        ProductDetails gem = products.get(products.get(0).getProductId().equals("gem1") ? 0 : 1);
        assertEquals("gem1", gem.getProductId());
        assertEquals("$0.99", gem.getLocalePrice());
        // 990000 micros is 0.99 counted in millionths.
        assertEquals(990000L, gem.getPriceAmountMicros());
        assertEquals("USD", gem.getCurrencyCode());
    }

    @Test
    public void payUnpaidCancelsTheOrderAndPaidIsConfirmedAndConsumed() {
        Sdk.Host host = Sdk.init();
        Sdk.guest(host);
        String cp = "cp" + System.nanoTime();

        // With no purchase flow the payment is cancelled, and the backend order it created is then
        // marked cancelled.
        assertEquals("failed: Payment cancelled", pay(host, payInfo(host, "gem2", cp + "a")));
        Sdk.await(() -> "cancelled".equals(order(cp + "a").status));

        BillingClient.setPurchaseFlow(Sdk.PAID);
        assertEquals("finish", pay(host, payInfo(host, "gem2", cp + "b")));
        CavemanBackend.Order paid = order(cp + "b");
        assertEquals("paid", paid.status);
        assertEquals("gem2", paid.sku);
        assertEquals("tok-" + paid.orderSn, paid.purchaseToken);
        // A confirmed purchase is consumed, so the store no longer owns its token.
        assertFalse(ownedTokens().contains(paid.purchaseToken));
    }

    @Test
    public void purchaseWhoseConfirmationFailedIsReplayed() {
        Sdk.Host host = Sdk.init();
        Sdk.guest(host);
        String cp = "cp" + System.nanoTime();
        BillingClient.setPurchaseFlow(Sdk.PAID);
        // One confirmation fails: the pay call reports the failure, yet a later replay confirms
        // the purchase and consumes it.
        Sdk.BACKEND.failNextPayments = 1;

        assertEquals("failed: notify sdk server failed", pay(host, payInfo(host, "gem3", cp)));

        Sdk.await(() -> "paid".equals(order(cp).status) && !ownedTokens().contains(order(cp).purchaseToken));
    }

    @Test
    public void buyingAnOwnedUnconfirmedProductAgainRecoversTheFirstPurchase() {
        Sdk.Host host = Sdk.init();
        Sdk.guest(host);
        String cp = "cp" + System.nanoTime();
        BillingClient.setPurchaseFlow(Sdk.PAID);
        // Confirmations keep failing, so the purchase stays owned and unconsumed. 100 falling to
        // 98 means two attempts used up failures: the payment itself and one replay.
        Sdk.BACKEND.failNextPayments = 100;
        assertEquals("failed: notify sdk server failed", pay(host, payInfo(host, "month_card", cp + "a")));
        Sdk.await(() -> Sdk.BACKEND.failNextPayments <= 98); // the replenisher's first replay failed too
        Sdk.BACKEND.failNextPayments = 0;

        // Buying the still-owned product fails as already owned; after that, the first purchase
        // ends paid and consumed.
        assertEquals("failed: Item already owned", pay(host, payInfo(host, "month_card", cp + "b")));

        Sdk.await(() -> "paid".equals(order(cp + "a").status) && !ownedTokens().contains(order(cp + "a").purchaseToken));
    }

    /** A queued order that counts the replenisher's passes over it; a probe is never dropped. */
    private static class Counted extends CavemanGameOrderRequestPojo {
        final AtomicInteger passes = new AtomicInteger();
        final boolean probe;

        Counted(String gameOrder, boolean probe) {
            setGameOrder(gameOrder);
            setGoogleToken("tok-" + gameOrder);
            setPackageName("pkg");
            this.probe = probe;
        }

        /**
         * Each replenisher pass calls this method, so it counts one pass. For the probe it then
         * returns 0 in place of the real remaining count.
         */
        @Override
        public int decrementAndGet() {
            passes.incrementAndGet();
            int left = super.decrementAndGet();
            return probe ? 0 : left;
        }
    }

    @Test
    public void replenisherTriesAnUnconfirmedOrderSixTimesThenDropsIt() {
        Sdk.app();
        String sn = "unknown" + System.nanoTime(); // the backend refuses to confirm unknown orders
        Counted order = new Counted(sn + "a", false);
        Counted probe = new Counted(sn + "b", true);

        OrderReplenisher.getInstance().addOrder(order);
        for (int i = 1; i <= 8; i++) { // when the probe's 8th pass starts, the 7th is over
            OrderReplenisher.getInstance().addOrder(probe); // one more pass over the queue
            int pass = i;
            // Waits until the probe has had pass i, so the order ahead of it has been visited in
            // that pass too.
            Sdk.await(() -> probe.passes.get() >= pass);
        }
        OrderReplenisher.getInstance().removeOrder(probe.getGoogleToken());

        // Over eight probe passes the order was tried only six times, so it was removed from the
        // queue after its sixth.
        assertEquals(6, order.passes.get());
    }

    @Test
    public void orderAmountKeepsTheNumberAfterACurrencyWord() {
        Sdk.Host host = Sdk.init();
        Sdk.guest(host);
        String cp = "cp" + System.nanoTime();
        SdkPayInfo info = payInfo(host, "gem1", cp);
        // A currency word comes before the number; the backend order must keep only 0.99.
        info.setCurrencyAmount("USD 0.99");

        // The result is ignored; only the stored amount is checked.
        pay(host, info);

        assertEquals("0.99", order(cp).amount);
    }
}
