/*
 * Tests the rules the channel layer rests on: pay and product queries for unknown products, when a
 * rewarded video counts as complete, and the defaults a bare BChannel subclass gives. Listener
 * calls are recorded as strings by Rec from SuperSdkJobsTest, or by plain lists. Sdk's helpers run
 * the main looper: idle to drain it, await until a condition holds. This separates answers given
 * at once from those given only once the looper runs.
 */
package com.lorneren.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import backend.SuperBackend;

import com.dradavik.gamesdk.CavemanGameSdk;
import com.dradavik.gamesdk.Sdk;
import com.dradavik.gamesdk.adapter.AbsRewardedVideoListener;
import com.lorneren.open.AgreementListener;
import com.lorneren.open.GameInfo;
import com.lorneren.open.PayConfig;
import com.lorneren.open.PlayAdVideoListener;
import com.lorneren.open.ProductInfo;
import com.lorneren.open.SimpleCallback;
import com.lorneren.open.SuperCallback;
import com.lorneren.open.SuperSDK;
import com.lorneren.open.SuperSdkJobsTest.Rec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the channel's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {
    static {
        // Runs once when the class loads, so SuperBackend's shared instance exists before the
        // first test.
        SuperBackend.shared();
    }

    /**
     * JUnit builds a new test instance per test method, so each test starts with an empty Rec log.
     */
    private final Rec rec = new Rec();

    @Test
    public void unknownProductsFailPayAndGiveEmptyLists() {
        Activity activity = Sdk.init();
        PayConfig pay = new PayConfig();
        pay.setProductId("nope");
        pay.setGameInfo(new GameInfo());
        SuperSDK.doPay(activity, pay, rec);
        // An unknown product id is reported through the listener's onFail with this message, not
        // thrown.
        assertEquals("fail Product Not Found.", rec.next());

        List<List<ProductInfo>> found = new ArrayList<>();
        // An empty id list is answered with null and an unknown id with an empty list. Both
        // answers are awaited, and the checks below read them by index in call order.
        SuperSDK.doQueryProductList(activity, Collections.<String>emptyList(), found::add);
        SuperSDK.doQueryProductList(activity, Arrays.asList("nope"), found::add);
        Sdk.await(() -> found.size() == 2);
        assertNull(found.get(0));
        assertTrue(found.get(1).isEmpty());
    }

    @Test
    public void adCompletesOnlyWhenRewardedBeforeClose() throws Exception {
        Activity activity = Sdk.activity();
        CavemanGameSdk.getInstance().cavemanAdEnable(activity);
        ChannelAdManager ads = ChannelAdManager.getInstance();
        // Reflection reaches the private getListener so the test can fire the ad SDK's close event
        // itself, before any reward.
        Method listener = ChannelAdManager.class.getDeclaredMethod("getListener");
        listener.setAccessible(true);
        ads.playRewardVideo(activity, rec);
        // Closed before the video's own reward: a failure; then the video plays to its reward.
        ((AbsRewardedVideoListener) listener.invoke(ads)).onRewardedVideoAdClosed();
        // Nothing is reported at the close itself. Only after the looper runs does the log hold
        // "fail" followed by "complete".
        assertTrue(rec.log.isEmpty());
        Sdk.idle();
        assertEquals(Arrays.asList("fail", "complete"), rec.log);
    }

    /** A channel that adds nothing to BChannel. */
    static class Plain extends BChannel {
        public String getChannelVersion() { return null; }
        public boolean changeLanguageOnAppCreate(Context ctx) { return false; }
        public void setQuestionnaireCallback(SimpleCallback<String> callback) { }
        public String getChannelName() { return null; }
        public int getChannelId(Context ctx) { return 0; }
        public int getDefaultLanguage(Context ctx) { return 1; }
        public boolean supportMultiLanguage(Context ctx) { return false; }
        public void playAdVideo(Activity a, String placement, PlayAdVideoListener l) { }
    }

    /**
     * Wraps a list as a SuperCallback that records "success" or "fail " plus the message; a null
     * message gives "fail null".
     */
    private static <T> SuperCallback<T> record(List<Object> got) {
        return new SuperCallback<T>() {
            public void onSuccess(T data) { got.add("success"); }
            public void onFail(String msg) { got.add("fail " + msg); }
        };
    }

    @Test
    public void bChannelDefaultsAnswerAtOnceOrFail() {
        Activity activity = Sdk.activity();
        Plain channel = new Plain();
        channel.onAppCreate(activity);
        List<Object> got = new ArrayList<>();
        channel.showFirstEnterGameAgreement(activity, new AgreementListener() {
            public void onAgree() { got.add("agree"); }
            public void onDisagree() { got.add("disagree"); }
        });
        channel.gotoReview(activity, rec);
        channel.doQueryProductList(activity, Arrays.asList("gem1"), got::add);
        channel.doGetServerInfo(activity, record(got));
        channel.switchZone(activity, "sea", record(got));
        channel.playAdVideo(activity, rec);
        // Before the looper runs, the agreement answers agree, the product query answers null and
        // review is refused at once. Server info, zone switch and the ad video fail only after
        // Sdk.idle.
        assertEquals(Arrays.asList("agree", null), got);
        assertEquals(Arrays.asList("refused"), rec.log);
        Sdk.idle();
        assertEquals(Arrays.asList("agree", null, "fail null", "fail null"), got);
        assertEquals(Arrays.asList("refused", "fail"), rec.log);
        // The defaults: switch account and user center are on, super share is off,
        // onActivityResult does not consume the result, and there is no current zone.
        assertTrue(channel.hasSwitchAccount(activity) && channel.hasUserCenter(activity));
        assertFalse(channel.enableSuperShare() || channel.onActivityResult(activity, 1, 0, null));
        assertNull(channel.getCurrentZone());
    }
}
