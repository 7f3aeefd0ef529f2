/*
 * Runs each SuperSDK job end to end from Game, an activity that forwards resume, pause and
 * activity results to SuperSDK as the host does. Rec implements every listener and appends one
 * string per call to a thread-safe log. next() waits for and removes the oldest line, so tests
 * read replies in order. SUPER is a static shared backend that keeps the requests the SDK sent
 * across tests, so tests note list sizes first and then wait for them to grow. setUp resets the
 * update type and builds a fresh Game, and the init and login helpers chain doInit then doLogin,
 * each waiting for its reply.
 */
package com.lorneren.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import backend.CavemanBackend;
import backend.SuperBackend;

import com.android.billingclient.api.BillingClient;
import com.dradavik.gamesdk.Sdk;
import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.dialog2.ExitGameDialog;
import com.dradavik.gamesdk.dialog2.FeedbackDialog;
import com.dradavik.gamesdk.dialog2.UserCenterDialog;
import com.dradavik.gamesdk.tools.DuplicateRequestFilter;
import com.dradavik.gamesdk.tools.PreferencesManager;
import com.lorneren.ui.activity.UpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Each job through the SuperSDK call GameActivity makes, on a host that forwards as it does. */
@RunWith(RobolectricTestRunner.class)
public class SuperSdkJobsTest {
    /**
     * Shared by every test in the class; its recorded lists keep growing from test to test.
     */
    private static final SuperBackend SUPER = SuperBackend.shared();

    /** The game's activity: results and resume/pause go to SuperSDK, as GameActivity does. */
    public static class Game extends Activity {
        @Override
        protected void onResume() {
            super.onResume();
            SuperSDK.onResume(this);
        }

        @Override
        protected void onPause() {
            // SuperSDK hears the pause before the activity's own onPause, while onResume calls it
            // after super.onResume.
            SuperSDK.onPause(this);
            super.onPause();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // super is not called, so results go only to SuperSDK.
            SuperSDK.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /** Records what each listener hears, one line per call. */
    public static class Rec implements InitListener, LoginListener, PayListener, BindListener,
            ShareListener, ExitListener, ReviewListener, PlayAdVideoListener,
            SuperCallback<UserBindInfo> {
        /**
         * A thread-safe list and a volatile user let callbacks and next() touch them from
         * different threads.
         */
        public final List<String> log = new CopyOnWriteArrayList<>();
        volatile UserInfo user;

        public void onSuccess(InitResult r) { log.add("init"); }
        public void onFailed(String msg) { log.add("failed " + msg); }
        public void onSuccess(UserInfo u) { user = u; log.add("login"); }
        public void onCancel() { log.add("cancel"); }
        public void onSwitchAccount() { log.add("switch"); }
        public void onSwitchAccountSuccess(UserInfo u) { user = u; log.add("switched"); }
        public void onSuccess(PayResult r) { log.add("paid"); }
        public void onFail(String msg) { log.add("fail " + msg); }
        public void onSuccess() { log.add("ok"); }
        public void onFail() { log.add("fail"); }
        public void onExit() { log.add("exit"); }
        public void onClickReview() { log.add("review"); }
        public void onClickNextTime() { log.add("next"); }
        public void onClickRefused() { log.add("refused"); }
        public void onComplete(AdVideoPlayResult r) { log.add("complete"); }
        /**
         * Prints both flags in order, e.g. "bind true false" when only Facebook is bound.
         */
        public void onSuccess(UserBindInfo b) { log.add("bind " + b.isBoundFacebook() + " " + b.isBoundGoogle()); }

        /** Waits for the next call and takes it. */
        public String next() {
            Sdk.await(() -> !log.isEmpty());
            // remove(0) takes the oldest line, so repeated next() calls return replies in arrival
            // order.
            return log.remove(0);
        }
    }

    private final Rec rec = new Rec();
    private ActivityController<Game> controller;
    private Game game;

    @Before
    public void setUp() {
        // One test sets updateType to 1; since SUPER is shared, the reset keeps that from reaching
        // later tests.
        SUPER.updateType = 0;
        Sdk.app();
        // setup() runs create, start and resume, so SuperSDK.onResume has already run before any
        // test body.
        controller = Robolectric.buildActivity(Game.class).setup();
        game = controller.get();
    }

    private void init() {
        SuperSDK.doInit(game, new InitConfig("app1", "key1", "pk1"), rec);
        // Any other first reply, such as "failed ...", fails here.
        assertEquals("init", rec.next());
    }

    private UserInfo login() {
        init();
        SuperSDK.doLogin(game, rec);
        assertEquals("login", rec.next());
        return rec.user;
    }

    private static GameInfo role() {
        GameInfo info = new GameInfo();
        info.setServerId("s1");
        info.setServerName("Server 1");
        info.setRoleId("r1");
        info.setRoleName("Hero");
        info.setRoleLevel("7");
        return info;
    }

    private static void collect(Activity activity, int type) {
        CollectInfo info = new CollectInfo();
        info.setEventType(type);
        info.setGameInfo(role());
        SuperSDK.doCollectInfo(activity, info);
    }

    /**
     * Waits until the list holds at least size entries and returns the last one, the newest
     * request.
     */
    private static Map<String, Object> last(List<Map<String, Object>> list, int size) {
        Sdk.await(() -> list.size() >= size);
        return list.get(list.size() - 1);
    }

    @Test
    public void initFailsWithoutBackendAndWaitsForOptionalUpdate() {
        String url = System.getProperty("super.base.url");
        // Port 1 on localhost has nothing listening, so init fails with the network error. The
        // finally block restores the address for the rest of the test and later tests.
        System.setProperty("super.base.url", "http://127.0.0.1:1/");
        try {
            SuperSDK.doInit(game, new InitConfig("app1", "key1", "pk1"), rec);
            assertEquals("failed Network error, please check your connection and try again.", rec.next());
        } finally {
            System.setProperty("super.base.url", url);
        }

        // With updateType 1 the backend answers init with an update. The SDK opens UpdateActivity
        // and holds the init callback until the player picks "later".
        SUPER.updateType = 1;
        int inits = SUPER.inits.size();
        SuperSDK.doInit(game, new InitConfig("app1", "key1", "pk1"), rec);
        Sdk.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent update = shadowOf(game).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        // Exactly one new init request went out, and its packet_id is the third InitConfig
        // argument.
        assertEquals(inits + 1, SUPER.inits.size());
        assertEquals("pk1", SUPER.inits.get(inits).get("packet_id"));
        Sdk.idle();
        // Even after the looper drains, nothing has been heard: init is still waiting on the
        // update screen.
        assertTrue(rec.log.isEmpty());
        Activity screen = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        // The id is looked up by resource name at run time.
        View later = screen.findViewById(screen.getResources().getIdentifier("super_update_later",
                "id", screen.getPackageName()));
        assertEquals(View.VISIBLE, later.getVisibility());
        later.performClick();
        assertEquals("init", rec.next());
    }

    @Test
    public void loginGivesSuperUserAndSwitchLogsInAgain() {
        UserInfo user = login();
        // The newest user-data request names the Caveman account by channel_user_id. That
        // account's token must be what was sent as channel_token.
        Map<String, Object> asked = last(SUPER.userData, 1);
        CavemanBackend.Account account = Sdk.BACKEND.account((String) asked.get("channel_user_id"));
        assertEquals(account.gameUserToken, asked.get("channel_token"));
        assertEquals(10011L, asked.get("channel_id"));
        // The sign is the md5 of openId, token and timestamp joined in that order.
        assertEquals(SuperBackend.md5(user.getOpenId() + user.getToken() + user.getTimestamp()),
                user.getSign());
        assertEquals("1", user.getAreaId());
        assertEquals("10011", SuperSDK.getChannelId(game));

        SuperSDK.doSwitchAccount(game);
        // The log is read without waiting, so doSwitchAccount reports "switch" before it returns.
        assertEquals(Arrays.asList("switch"), rec.log);
        rec.log.clear();
        // Clears the repeat filter's SDK_LOGIN entry so a second login soon after the first is not
        // dropped.
        DuplicateRequestFilter.clearRequest("SDK_LOGIN");
        SuperSDK.doLogin(game, rec);
        // The second login shows a dialog; after guest_login it returns the same openId with a new
        // token.
        Sdk.click(Sdk.dialog(), "guest_login");
        assertEquals("login", rec.next());
        assertEquals(user.getOpenId(), rec.user.getOpenId());
        assertFalse(user.getToken().equals(rec.user.getToken()));
    }

    @Test
    public void collectReportsRoleAndSuperBackend() {
        login();
        int roles = Sdk.BACKEND.roleReports.size();
        int collects = SUPER.collects.size();
        ShadowLog.clear();
        // Six event types are collected. The wait asks for five role reports against six collects,
        // so one of these types sends no role report.
        for (int type : new int[] {0, 1, 2, 5, 6, 101}) {
            collect(game, type);
        }
        Sdk.await(() -> Sdk.BACKEND.roleReports.size() >= roles + 5
                && SUPER.collects.size() >= collects + 6);
        List<String> types = new ArrayList<>();
        for (Map<String, String> report : Sdk.BACKEND.roleReports.subList(roles, roles + 5)) {
            types.add(report.get("type"));
        }
        // Reports may arrive in any order, so both lists are sorted before comparing.
        types.sort(null);
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), types);
        List<Object> events = new ArrayList<>();
        for (Map<String, Object> body : SUPER.collects.subList(collects, collects + 6)) {
            events.add(body.get("event_type"));
        }
        events.sort(null);
        // Numbers parsed from the JSON bodies come back as Long, hence 0L and so on.
        assertEquals(Arrays.asList(0L, 1L, 2L, 5L, 6L, 101L), events);
        // ShadowLog.clear above keeps earlier tests' lines out, so this string must come from one
        // of these collects.
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream().anyMatch(l -> l.msg.contains("d4newp")));
    }

    @Test
    public void payFailsUnpaidAndReportsPaid() {
        UserInfo user = login();
        PayConfig pay = new PayConfig();
        pay.setProductId("gem2");
        pay.setProductName("130 Gems");
        pay.setPrice("1.99");
        pay.setCurrency("USD");
        pay.setCpOrder("cp-1");
        pay.setGameInfo(role());
        SuperSDK.doPay(game, pay, rec);
        // With no purchase flow set on the billing stub, pay fails with a message.
        assertTrue(rec.next().startsWith("fail "));

        // Sdk.PAID makes the billing stub complete the purchase. The finally block resets it so
        // other tests are unaffected.
        BillingClient.setPurchaseFlow(Sdk.PAID);
        try {
            int pays = SUPER.reports("pay").size();
            DuplicateRequestFilter.clearRequest("SDK_PAY");
            // Together with clearing the SDK_PAY entry, a new cpOrder makes this a distinct second
            // pay. The report then carries cp-2 as order_id.
            pay.setCpOrder("cp-2");
            SuperSDK.doPay(game, pay, rec);
            assertEquals("paid", rec.next());
            Map<String, Object> report = last(SUPER.reports("pay"), pays + 1);
            assertEquals("cp-2", report.get("order_id"));
            assertEquals("gem2", report.get("product_id"));
            assertEquals(user.getOpenId(), report.get("open_id"));
        } finally {
            BillingClient.setPurchaseFlow(null);
        }
    }

    @Test
    public void productListCarriesStorePrices() {
        init();
        List<List<ProductInfo>> found = new ArrayList<>();
        SuperSDK.doQueryProductList(game, Arrays.asList("gem3", "nope"), found::add);
        Sdk.await(() -> !found.isEmpty());
        // The unknown id is dropped, leaving only gem3.
        assertEquals(1, found.get(0).size());
        ProductInfo gem = found.get(0).get(0);
        assertEquals("gem3", gem.getProductId());
        assertEquals("$4.99", gem.getPrice());
        assertEquals("$4.99", gem.getDisplayPrice());
        assertEquals("USD", gem.getCurrency());
        // localPrice keeps the bare amount, without the currency sign shown in price.
        assertTrue(gem.toString().contains("localPrice='4.99'"));
    }

    @Test
    public void bindFacebookThenGoogleUpdatesBindState() {
        login();
        SuperSDK.getCurrentUserBindInfo(game, rec);
        assertEquals("bind false false", rec.next());

        // Each bind opens a screen for a result, which Sdk.result answers. System.nanoTime keeps
        // each token or email distinct on the shared backend.
        SuperSDK.doBind(game, bindType(0), rec);
        Sdk.result(game, Activity.RESULT_OK, new Intent().putExtra("token", "fb-" + System.nanoTime()));
        assertEquals("ok", rec.next());
        // The second bind within the repeat window would otherwise be dropped by the filter.
        DuplicateRequestFilter.clearRequest("BIND_ACCOUNT");
        SuperSDK.doBind(game, bindType(1), rec);
        Sdk.result(game, Activity.RESULT_OK, new Intent().putExtra("email", System.nanoTime() + "@example.com"));
        assertEquals("ok", rec.next());

        SuperSDK.getCurrentUserBindInfo(game, rec);
        assertEquals("bind true true", rec.next());
    }

    private static BindConfig bindType(int type) {
        BindConfig config = new BindConfig();
        config.setBindType(type);
        return config;
    }

    @Test
    public void shareImageAndOpenCommunities() {
        init();
        ShareConfig share = new ShareConfig();
        share.setPlatform(1);
        share.setType(2);
        share.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        SuperSDK.doShare(game, share, rec);
        Sdk.result(game, Activity.RESULT_OK, new Intent());
        assertEquals("ok", rec.next());

        // Community links come from the config loaded by init, so the test waits for it.
        Sdk.await(() -> SessionInfo.getInstance().getConfigPojo() != null);
        List<String> opened = new ArrayList<>();
        for (int platform : new int[] {0, 1, 5}) {
            CommunityInfo community = new CommunityInfo();
            community.setPlatform(platform);
            SuperSDK.openCommunity(game, community);
            opened.add(shadowOf(game).getNextStartedActivity().getDataString());
        }
        // Platforms 0 and 1 open the same Facebook page, and platform 5 opens the Discord invite.
        assertEquals(Arrays.asList("fb://page/100000000000001", "fb://page/100000000000001",
                "https://discord.gg/example"), opened);
    }

    @Test
    public void reviewIsRefusedAndAdVideoCompletes() {
        init();
        SuperSDK.gotoReview(game, rec);
        assertEquals("refused", rec.next());
        SuperSDK.playAdVideo(game, "Level_Reward", rec);
        assertEquals("complete", rec.next());
    }

    @Test
    public void questionnaireUrlAfterStartGameElseNull() throws Exception {
        login();
        List<String> urls = new CopyOnWriteArrayList<>();
        SuperSDK.setQuestionnaireCallback(urls::add);
        collect(game, 1);
        Sdk.await(() -> urls.size() == 1);
        // Event type 1 is the START_GAME collect; the first one yields a questionnaire URL on the
        // backend's base address.
        assertTrue(urls.get(0).startsWith(Sdk.BACKEND.baseUrl() + "questionnaire?"));
        // The player fills it in (the page is opened), so the next START_GAME finds none.
        new OkHttpClient().newCall(new Request.Builder().url(urls.get(0)).build()).execute().close();
        collect(game, 1);
        Sdk.await(() -> urls.size() == 2);
        assertNull(urls.get(1));
    }

    @Test
    public void userCenterServiceAndExitDialogs() {
        login();
        SuperSDK.doEnterUserCenter(game, role());
        assertTrue(shown(UserCenterDialog.class));
        SuperSDK.doGetCustomService(game, role());
        assertTrue(shown(FeedbackDialog.class));
        SuperSDK.doExit(game, rec);
        // doExit shows a confirm dialog; only btn_confirm makes the listener hear "exit".
        assertTrue(Sdk.dialog() instanceof ExitGameDialog);
        Sdk.click(Sdk.dialog(), "btn_confirm");
        assertEquals("exit", rec.next());
    }

    private static boolean shown(Class<?> type) {
        // True if any dialog of the type was shown and is still showing.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> type.isInstance(d) && d.isShowing());
    }

    @Test
    public void resumeAndPauseReachChannelAndSessionReports() {
        login();
        collect(game, 1);
        // -1 in the stored start time means the later > 0 check proves resume wrote a new time.
        PreferencesManager.getInstance().putLong("SP_ROLE_START_GAME_TIME", -1L);
        int ends = SUPER.reports("session/end").size();
        int starts = SUPER.reports("session/start").size();
        controller.pause();
        // Pause sends session/end. Resume then sends session/start with a session id, and the next
        // pause must end that same session.
        last(SUPER.reports("session/end"), ends + 1);
        controller.resume();
        Object session = last(SUPER.reports("session/start"), starts + 1).get("session_id");
        assertTrue(PreferencesManager.getInstance().getLong("SP_ROLE_START_GAME_TIME", -1L) > 0);
        controller.pause();
        assertEquals(session, last(SUPER.reports("session/end"), ends + 2).get("session_id"));
    }
}
