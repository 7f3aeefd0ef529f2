/*
 * Robolectric tests that drive the CavemanGameSdk singleton through its account flows: user center
 * pages, feedback, bind state and binding, Facebook and Discord pages, shares, the exit dialog and
 * the sign-in requirement. Most tests start with newGuest. They then act through Sdk helpers
 * (click, type, and result to feed an activity result back to the host), await asynchronous
 * outcomes, and check dialogs, toasts or Sdk.BACKEND's records. The SDK, UserManager and
 * SessionInfo singletons carry state across tests, so each test reads current ids instead of
 * assuming them.
 */
package com.dradavik.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import backend.CavemanBackend;

import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.dialog2.CustomLayoutDialog;
import com.dradavik.gamesdk.dialog2.ExitGameDialog;
import com.dradavik.gamesdk.dialog2.FeedbackDialog;
import com.dradavik.gamesdk.dialog2.MainLoginDialog;
import com.dradavik.gamesdk.dialog2.UserCenterDialog;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.open.BindUserInfo;
import com.dradavik.gamesdk.tools.DuplicateRequestFilter;
import com.dradavik.gamesdk.tools.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Robolectric runs the Android classes on the JVM; ShadowDialog and ShadowToast record shown
 * dialogs and toasts for the helpers below.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * One SDK instance serves every test, so any state it keeps carries over from earlier tests.
     */
    private static final CavemanGameSdk SDK = CavemanGameSdk.getInstance();
    /**
     * A one-element array lets lambdas write the bind listener's code. JUnit builds a new test
     * instance per method, so it starts at -1, meaning no callback yet.
     */
    private final int[] bind = {-1};

    @Test
    public void userCenterPagesThenSwitchUser() {
        // A new guest has no user name, so the account page shows only the ID row.
        Sdk.Host host = newGuest();
        String guestId = UserManager.getInstance().getUserId();
        SDK.cavemanOpenUserCenter(host);
        UserCenterDialog center = page("btn_bind_account");
        assertEquals("ID:" + guestId, text(center, "tv_user_id"));
        assertNull(Sdk.view(center, "tv_user_name"));

        Sdk.click(center, "btn_bind_account");
        // Both rows show the localized "bind" label because the guest has bound nothing.
        assertEquals(string("caveman_user_center_bind"), text(center, "tv_bind_google"));
        assertEquals(string("caveman_user_center_bind"), text(center, "tv_bind_facebook"));
        Sdk.click(center, "user_center_help");
        assertTrue(Sdk.view(center, "edt_feedback").isShown());
        Sdk.click(center, "user_center");
        Sdk.click(center, "btn_login_out");

        // The listener is registered before confirming logout, so it records both the logout code
        // and the following login.
        Sdk.Login login = Sdk.listen();
        // The filter entry for this request kind is cleared before the login flow runs again in
        // the same test.
        DuplicateRequestFilter.clearRequest("SDK_LOGIN");
        Sdk.click(shown(CustomLayoutDialog.class), "btn_confirm");
        assertEquals(0, login.logout);
        assertFalse(center.isShowing());
        Sdk.click(shown(MainLoginDialog.class), "facebook_login");
        // Feeds the host an OK result carrying a random token, standing for the Facebook sign-in
        // reply, so each run creates a new account.
        Sdk.result(host, Activity.RESULT_OK, new Intent().putExtra("token", "fb-" + UUID.randomUUID()));
        Sdk.await(() -> login.code == 0);

        // Cleared before the user center is opened a second time in this test.
        DuplicateRequestFilter.clearRequest("USER_CENTER");
        SDK.cavemanOpenUserCenter(host);
        UserCenterDialog info = page("tv_user_name");
        // Expected name and ID come from the backend's own record for the signed-in user.
        CavemanBackend.Account account = Sdk.BACKEND.account(login.info.getUserID());
        assertEquals(account.userName, text(info, "tv_user_name"));
        assertEquals("ID:" + account.userId, text(info, "tv_user_id"));
        ImageView logo = Sdk.view(info, "iv_platform_logo");
        // getCreatedFromResId confirms the logo was loaded from the Facebook drawable resource.
        assertEquals(ResourceUtils.getDrawableId("caveman_svg_facebook"), shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void feedbackReachesTheBackend() {
        Sdk.Host host = newGuest();
        // The backend list is shared with earlier tests, so this run's entry is the one at index
        // before.
        int before = Sdk.BACKEND.feedbacks.size();
        SDK.cavemanOpenFeedBack(host);
        FeedbackDialog dialog = shown(FeedbackDialog.class);
        Sdk.type(dialog, "edt_email", "player@example.com");
        // Mixed Latin and CJK text checks that the content reaches the backend unchanged.
        Sdk.type(dialog, "edt_feedback", "Lag after the zone change, 卡顿");
        Sdk.click(dialog, "btn_submit");

        Sdk.await(() -> Sdk.BACKEND.feedbacks.size() > before);
        Map<String, String> sent = Sdk.BACKEND.feedbacks.get(before);
        assertEquals("player@example.com", sent.get("email"));
        assertEquals("Lag after the zone change, 卡顿", sent.get("content"));
        assertEquals(UserManager.getInstance().getUserId(), sent.get("user_id"));
        // The dialog is expected to close by itself after a successful submit.
        Sdk.await(() -> !dialog.isShowing());
    }

    @Test
    public void bindStateThenBindGoogleAndFacebook() {
        Sdk.Host host = newGuest();
        String userId = UserManager.getInstance().getUserId();
        // The account GET carries the device maker in its query; an '&' in it stays in the value.
        String maker = SessionInfo.getInstance().manufacturer;
        // The try/finally restores the real value even when bindState fails, so later tests do not
        // see "AT&T".
        SessionInfo.getInstance().manufacturer = "AT&T";
        // Clears any bind state already held in the session before the game asks for it.
        SessionInfo.getInstance().setBindUserInfo(null);
        BindUserInfo state;
        try {
            state = bindState(host);
        } finally {
            SessionInfo.getInstance().manufacturer = maker;
        }
        assertEquals(userId, state.getUserID());
        assertFalse(state.isGoogleBind() || state.isFacebookBind());

        String email = "t3b-" + UUID.randomUUID() + "@example.com";
        // 41 is the bind listener's code for a Google bind here; 42 is the code for Facebook.
        assertEquals(41, bindGoogle(host, email));
        // Cleared so the Facebook bind is not filtered out as a repeat of the Google bind.
        DuplicateRequestFilter.clearRequest("BIND_ACCOUNT");
        SDK.cavemanBindFacebook(host);
        String fb = "fb-" + UUID.randomUUID();
        Sdk.result(host, Activity.RESULT_OK, new Intent().putExtra("token", fb));
        Sdk.await(() -> bind[0] == 42);

        CavemanBackend.Account account = Sdk.BACKEND.account(userId);
        assertTrue(account.bindGoogle && account.bindFacebook);
        assertEquals(email, account.google);
        assertEquals(fb, account.facebook);
        // Asked again after both binds so the game-side state is checked, not only the backend.
        state = bindState(host);
        assertTrue(state.isGoogleBind() && state.isFacebookBind());
    }

    @Test
    public void facebookPageDiscordAndShares() {
        Sdk.Host host = newGuest();
        // Waits until the session config holds a Facebook entry before opening the page.
        Sdk.await(() -> SessionInfo.getInstance().getConfigPojo().getFacebook() != null);
        SDK.cavemanFacebookOpenPage(host);
        // getNextStartedActivity returns started intents in order, one per call.
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("fb://page/100000000000001", page.getDataString());
        SDK.cavemanDiscordOpenPage(host);
        Intent discord = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, discord.getAction());
        assertEquals("https://discord.gg/example", discord.getDataString());

        // Two slots start at -1, one per share callback.
        int[] share = {-1, -1};
        SDK.cavemanFacebookShareGame(host, (code, msg) -> share[0] = code);
        Sdk.result(host, Activity.RESULT_OK, null);
        Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        SDK.cavemanFacebookShareImage(host, shot, (code, msg) -> share[1] = code);
        Sdk.result(host, Activity.RESULT_CANCELED, null);
        // An OK result gives share code 0 and a cancel gives 2.
        assertEquals(0, share[0]);
        assertEquals(2, share[1]);
    }

    @Test
    public void exitDialogConfirmAndCancel() {
        Sdk.Host host = newGuest();
        int[] exit = {-1};
        SDK.cavemanExitGame(host, (code, msg) -> exit[0] = code);
        ExitGameDialog dialog = shown(ExitGameDialog.class);
        Sdk.click(dialog, "btn_confirm");
        // Confirm gives exit code 10 and closes the dialog; cancel gives 11.
        assertEquals(10, exit[0]);
        assertFalse(dialog.isShowing());
        SDK.cavemanExitGame(host, (code, msg) -> exit[0] = code);
        Sdk.click(shown(ExitGameDialog.class), "btn_cancel");
        assertEquals(11, exit[0]);
    }

    // ---------- rules ----------

    @Test
    public void userCenterBindRelabelsTheBoundRow() {
        Sdk.Host host = newGuest();
        // The listener is set before any bind so the awaits below see its codes.
        SDK.cavemanSetAccountBindListener((code, msg) -> bind[0] = code);
        bindState(host);
        SDK.cavemanOpenUserCenter(host);
        UserCenterDialog center = page("btn_bind_account");
        Sdk.click(center, "btn_bind_account");

        Sdk.click(center, "facebook_bind");
        Sdk.result(host, Activity.RESULT_OK, new Intent().putExtra("token", "fb-" + UUID.randomUUID()));
        Sdk.await(() -> bind[0] == 42);
        // Only the Facebook row turns to "unbind"; the Google row keeps "bind" until its own bind
        // succeeds.
        assertEquals(string("caveman_user_center_unbind"), text(center, "tv_bind_facebook"));
        assertEquals(string("caveman_user_center_bind"), text(center, "tv_bind_google"));

        Sdk.click(center, "google_bind");
        Sdk.result(host, Activity.RESULT_OK, new Intent().putExtra("email", "t3b-" + UUID.randomUUID() + "@example.com"));
        Sdk.await(() -> bind[0] == 41);
        assertEquals(string("caveman_user_center_unbind"), text(center, "tv_bind_google"));
    }

    @Test
    public void bindOfAGoogleAccountLinkedElsewhereIsRefusedWith40() {
        // A random email ensures the address is unused in the shared backend at the start of the
        // test.
        String email = "t3b-" + UUID.randomUUID() + "@example.com";
        assertEquals(41, bindGoogle(newGuest(), email));
        // Captured before the next newGuest replaces the current user.
        String owner = UserManager.getInstance().getUserId();

        Sdk.Host host = newGuest();
        // The second guest binding the same email gets 40, a toast, and no change to either
        // account.
        assertEquals(40, bindGoogle(host, email));
        assertEquals("This Google account is already linked to another account", ShadowToast.getTextOfLatestToast());
        assertFalse(Sdk.BACKEND.account(UserManager.getInstance().getUserId()).bindGoogle);
        assertEquals(email, Sdk.BACKEND.account(owner).google);
    }

    @Test
    public void userCenterAndFeedbackNeedASignIn() {
        // Sdk.init alone signs no one in, and the explicit logout ensures no user remains.
        Sdk.Host host = Sdk.init();
        SDK.cavemanSdkLoginOut();
        SDK.cavemanOpenUserCenter(host);
        SDK.cavemanOpenFeedBack(host);
        // Runs queued main-looper tasks so any toast or dialog appears before the assertions.
        Sdk.idle();
        assertEquals(string("caveman_no_sign_in"), ShadowToast.getTextOfLatestToast());
        assertNull(find(UserCenterDialog.class));
        assertNull(find(FeedbackDialog.class));
    }

    // ---------- helpers ----------

    /** A device new to the backend: the last user signs out, the SDK starts, the device's guest signs in. */
    private static Sdk.Host newGuest() {
        Sdk.Host host = Sdk.init();
        Sdk.guest(host);
        return host;
    }

    /** The bind state as the game asks it first (cavemanGetBindUserInfo). */
    private static BindUserInfo bindState(Activity host) {
        Object[] got = {null};
        // Stores the info on code 0 and a "code N" string otherwise. The cast below then throws
        // ClassCastException, failing the test with a visible cause.
        SDK.cavemanGetBindUserInfo(host, (code, info) -> got[0] = code == 0 ? info : "code " + code);
        Sdk.await(() -> got[0] != null);
        return (BindUserInfo) got[0];
    }

    /** Asks the bind state, binds the Google account of email and returns the bind listener's code. */
    private int bindGoogle(Sdk.Host host, String email) {
        // Reset so the await waits for this bind's code rather than one left by an earlier bind.
        bind[0] = -1;
        SDK.cavemanSetAccountBindListener((code, msg) -> bind[0] = code);
        bindState(host);
        DuplicateRequestFilter.clearRequest("BIND_ACCOUNT");
        SDK.cavemanBindGoogle(host);
        Sdk.result(host, Activity.RESULT_OK, new Intent().putExtra("email", email));
        Sdk.await(() -> bind[0] != -1);
        return bind[0];
    }

    /** The user center once its account page (holding view id) is shown. */
    private static UserCenterDialog page(String id) {
        UserCenterDialog center = shown(UserCenterDialog.class);
        // The dialog can be showing before the page that holds id is built, so this waits for that
        // view.
        Sdk.await(() -> Sdk.view(center, id) != null);
        return center;
    }

    private static <D extends Dialog> D shown(Class<D> type) {
        // Waits for a matching dialog, then looks it up again to return it.
        Sdk.await(() -> find(type) != null);
        return find(type);
    }

    private static <D extends Dialog> D find(Class<D> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Scans from the newest entry, so the latest showing dialog of the type wins. The
        // isShowing check skips closed dialogs that stay in the list.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        // Null when no dialog of the type is showing; the sign-in test relies on this.
        return null;
    }

    private static String text(Dialog dialog, String id) {
        // Throws NullPointerException when the view is absent, and ClassCastException when it is
        // not a TextView.
        return ((TextView) Sdk.view(dialog, id)).getText().toString();
    }

    private static String string(String name) {
        // Expected labels come from localized resources, so assertions hold under any locale.
        return ResourceUtils.getLocalizedString(name);
    }
}
