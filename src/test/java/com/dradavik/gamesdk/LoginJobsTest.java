/*
 * Walks the SDK's login flows the way a player would. Helpers open the chooser dialog, type into
 * views found by their resource id names, click buttons and run the main looper until the
 * Sdk.Login listener records a code. Sign-up, sign-in, password reset, Google and Facebook
 * results, notices, logout, switching and token refresh are all checked against the loopback
 * backend's accounts. Each test starts from Sdk.init, which forgets sessions and gives the device
 * a new id, and unique emails keep accounts apart in the shared backend.
 */
package com.dradavik.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.CavemanBackend;

import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.dialog2.MainLoginDialog;
import com.dradavik.gamesdk.dialog2.NotificationDialog;
import com.dradavik.gamesdk.dialog2.ResetPwdDialog;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.open.BindUserInfo;
import com.dradavik.gamesdk.pojo.CavemanGameSdkConfigPojo;
import com.dradavik.gamesdk.tools.DuplicateRequestFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * A counter appended to each address, so two calls within the same nanoTime value still give
     * different emails.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    static String email() {
        return "p" + System.nanoTime() + "x" + SEQ.incrementAndGet() + "@mail.example";
    }

    /** cavemanSdkLogin as the channel calls it: the login chooser opens. */
    static Dialog openLogin(Activity host) {
        // Clears the SDK_LOGIN entry first, so the duplicate-request filter does not drop this
        // call as a repeat of an earlier login.
        DuplicateRequestFilter.clearRequest("SDK_LOGIN");
        CavemanGameSdk.getInstance().cavemanSdkLogin(host);
        // Runs queued main-looper work so the chooser is showing before it is fetched as the
        // latest dialog.
        Sdk.idle();
        Dialog main = Sdk.dialog();
        assertTrue(main instanceof MainLoginDialog);
        return main;
    }

    /** The email sign-in dialog, opened from the chooser. */
    static Dialog openEmailLogin(Activity host) {
        // Clicking lime_login in the chooser shows the email dialog, which then becomes the latest
        // dialog.
        Sdk.click(openLogin(host), "lime_login");
        return Sdk.dialog();
    }

    /**
     * Fills in the email and password, then clicks the login button. The result arrives later, so
     * callers must await the listener.
     */
    static void signIn(Dialog emailLogin, String email, String pwd) {
        Sdk.type(emailLogin, "edt_email", email);
        Sdk.type(emailLogin, "edt_pwd", pwd);
        Sdk.click(emailLogin, "caveman_login_button");
    }

    /** Signs up through the dialogs and waits for the login; returns the send button's text after the code came. */
    static String signUp(Activity host, Sdk.Login login, String email, String pwd) {
        Sdk.click(openEmailLogin(host), "tv_register");
        Dialog reg = Sdk.dialog();
        Sdk.type(reg, "edt_email", email);
        Sdk.click(reg, "btn_get_verify_code");
        TextView send = Sdk.view(reg, "btn_get_verify_code");
        // Waits for both the backend's code and a countdown text such as Send(59s), because the
        // code can arrive before the countdown starts.
        Sdk.await(() -> Sdk.BACKEND.lastCode(email) != null && send.getText().toString().matches("Send\\(\\d+s\\)"));
        // The button stays disabled during the countdown, which blocks a second code request.
        assertFalse(send.isEnabled());
        String countdown = send.getText().toString();
        // The code is read from the backend's record for this email.
        Sdk.type(reg, "edt_verify_code", Sdk.BACKEND.lastCode(email));
        Sdk.type(reg, "edt_pwd", pwd);
        Sdk.type(reg, "edt_verify_pwd", pwd);
        Sdk.click(reg, "caveman_login_button");
        // Returns once the listener holds any code; callers then check that it is 0.
        Sdk.await(() -> login.code != -1);
        return countdown;
    }

    /**
     * Success means code 0, with the listener's user id and session equal to the backend account's
     * id and game token.
     */
    static void assertLoggedIn(Sdk.Login login, CavemanBackend.Account account) {
        assertEquals(0, login.code);
        assertEquals(account.userId, login.info.getUserID());
        assertEquals(account.gameUserToken, login.info.getSession());
    }

    @Test
    public void initLoadsZoneAndConfig() {
        // Presets zone eu and clears the config, so the await below passes only once init has
        // fetched both again.
        SessionInfo.getInstance().setTimeZone("eu");
        SessionInfo.getInstance().setConfigPojo(null);
        Sdk.init();
        // Init loads the config and the zone asynchronously; the stored eu must be replaced by the
        // backend's default zone.
        Sdk.await(() -> SessionInfo.getInstance().getConfigPojo() != null
                && CavemanBackend.DEFAULT_ZONE.equals(SessionInfo.getInstance().getTimeZone()));
        CavemanGameSdkConfigPojo config = SessionInfo.getInstance().getConfigPojo();
        assertEquals("https://discord.gg/example", config.getDiscord_url());
        assertEquals("https://www.facebook.com/example.game.page", config.getFacebook().getPage_url());
    }

    @Test
    public void guestButtonLogin() {
        Sdk.Host host = Sdk.init();
        Sdk.Login login = Sdk.listen();
        Dialog main = openLogin(host);
        Sdk.click(main, "guest_login");
        Sdk.await(() -> login.code != -1);
        CavemanBackend.Account account = Sdk.BACKEND.account(login.info.getUserID());
        assertLoggedIn(login, account);
        // The guest button creates a guest account and closes the chooser.
        assertEquals(CavemanBackend.GUEST, account.loginType);
        assertFalse(main.isShowing());
    }

    @Test
    public void emailSignUpWithCode() {
        Sdk.Host host = Sdk.init();
        Sdk.Login login = Sdk.listen();
        String email = email();
        // The countdown read right after the code arrives must be 59 or 60 seconds, which allows
        // one tick to pass before the read.
        assertTrue(signUp(host, login, email, "secret1").matches("Send\\((59|60)s\\)"));
        assertLoggedIn(login, Sdk.BACKEND.accountByEmail(email));
    }

    @Test
    public void emailSignIn() {
        Sdk.Host host = Sdk.init();
        String email = email();
        signUp(host, Sdk.listen(), email, "secret1");
        // Logs out so the next login goes through the email dialog instead of reusing the stored
        // session.
        CavemanGameSdk.getInstance().cavemanSdkLoginOut();
        Sdk.Login login = Sdk.listen();
        signIn(openEmailLogin(host), email, "secret1");
        Sdk.await(() -> login.code != -1);
        assertLoggedIn(login, Sdk.BACKEND.accountByEmail(email));
    }

    @Test
    public void forgottenPasswordResetThenSignIn() {
        Sdk.Host host = Sdk.init();
        String email = email();
        signUp(host, Sdk.listen(), email, "secret1");
        CavemanGameSdk.getInstance().cavemanSdkLoginOut();
        Sdk.Login login = Sdk.listen();
        Dialog emailLogin = openEmailLogin(host);
        // Forgot-password flow: the email, then the code from the backend, then btn_next, which
        // leads to the reset dialog once the code has been checked.
        Sdk.click(emailLogin, "tv_forget_pwd");
        Dialog forget = Sdk.dialog();
        Sdk.type(forget, "edt_email", email);
        Sdk.click(forget, "btn_get_verify_code");
        Sdk.await(() -> Sdk.BACKEND.lastCode(email) != null);
        Sdk.type(forget, "edt_verify_code", Sdk.BACKEND.lastCode(email));
        Sdk.click(forget, "btn_next");
        // The reset dialog appears only after an asynchronous check, so the test waits for it
        // instead of reading the latest dialog at once.
        Sdk.await(() -> Sdk.dialog() instanceof ResetPwdDialog);
        Dialog reset = Sdk.dialog();
        Sdk.type(reset, "edt_pwd", "newpass2");
        Sdk.type(reset, "edt_verify_pwd", "newpass2");
        Sdk.click(reset, "btn_confirm");
        // The reset dialog closing marks the end of the reset. The toast then asks the player to
        // log in again, and the email dialog, still open, takes the new password.
        Sdk.await(() -> !reset.isShowing());
        assertEquals("Password reset, please log in with the new password", ShadowToast.getTextOfLatestToast());
        signIn(emailLogin, email, "newpass2");
        Sdk.await(() -> login.code != -1);
        assertLoggedIn(login, Sdk.BACKEND.accountByEmail(email));
    }

    @Test
    public void googleSignIn() {
        Sdk.Host host = Sdk.init();
        Sdk.Login login = Sdk.listen();
        Sdk.click(openLogin(host), "google_sign_in_button");
        String email = email();
        // Answers the screen that the Google button started for a result; the email extra is then
        // stored as the account's google field.
        Sdk.result(host, Activity.RESULT_OK, new Intent().putExtra("email", email));
        Sdk.await(() -> login.code != -1);
        CavemanBackend.Account account = Sdk.BACKEND.account(login.info.getUserID());
        assertLoggedIn(login, account);
        assertEquals(email, account.google);
    }

    @Test
    public void facebookSignIn() {
        Sdk.Host host = Sdk.init();
        Sdk.Login login = Sdk.listen();
        Sdk.click(openLogin(host), "facebook_login");
        String token = "fb" + System.nanoTime();
        // Answers the screen that the Facebook button started for a result; the token extra is
        // then stored as the account's facebook field.
        Sdk.result(host, Activity.RESULT_OK, new Intent().putExtra("token", token));
        Sdk.await(() -> login.code != -1);
        CavemanBackend.Account account = Sdk.BACKEND.account(login.info.getUserID());
        assertLoggedIn(login, account);
        assertEquals(token, account.facebook);
    }

    @Test
    public void noticeAfterLoginCountsDown() {
        // Adds a notice whose last argument matches the confirm button's countdown in seconds
        // checked below. The finally block clears the notices so later logins on the shared
        // backend show none.
        Sdk.BACKEND.addNotice("Maintenance", "Servers restart at noon.", 3);
        try {
            Sdk.guest(Sdk.init());
            Sdk.await(() -> Sdk.dialog() instanceof NotificationDialog);
            Dialog notice = Sdk.dialog();
            assertEquals("Maintenance", ((TextView) Sdk.view(notice, "tv_title")).getText().toString());
            assertEquals("Servers restart at noon.", ((TextView) Sdk.view(notice, "tv_notification_content")).getText().toString());
            // Gaining focus starts the countdown on the confirm button.
            notice.onWindowFocusChanged(true);
            Sdk.idle();
            TextView confirm = Sdk.view(notice, "btn_confirm");
            // The text is OK(3s) or OK(2s), depending on whether one tick has already run;
            // replacing 3s with 2s accepts both.
            assertEquals("OK(2s)", confirm.getText().toString().replace("3s", "2s"));
            assertFalse(confirm.isEnabled());
            // Three seconds of looper time end the countdown and enable the button again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals("OK", confirm.getText().toString());
            assertTrue(confirm.isEnabled());
            Sdk.click(notice, "btn_confirm");
            assertFalse(notice.isShowing());
        } finally {
            Sdk.BACKEND.notices.clear();
        }
    }

    @Test
    public void logoutThenSwitchLogin() {
        Sdk.Host host = Sdk.init();
        Sdk.Login login = Sdk.guest(host);
        // Logout is reported synchronously: the listener's logout code is 0 right after the call,
        // with no wait.
        CavemanGameSdk.getInstance().cavemanSdkLoginOut();
        assertEquals(0, login.logout);
        assertFalse(UserManager.getInstance().isLoggedIn());

        // Clears the filter and logs in as a guest again, then registers a new listener so that
        // only the switch's callbacks are recorded.
        DuplicateRequestFilter.clearRequest("SDK_LOGIN");
        Sdk.guest(host);
        login = Sdk.listen();
        DuplicateRequestFilter.clearRequest("SDK_LOGIN");
        // Switching logs out and opens the login chooser again.
        CavemanGameSdk.getInstance().cavemanSdkSwitchLogin(host);
        Sdk.idle();
        assertEquals(0, login.logout);
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertTrue(Sdk.dialog() instanceof MainLoginDialog && Sdk.dialog().isShowing());
    }

    @Test
    public void expiredTokenRefreshesAndRevokedTokenLogsOut() {
        Sdk.Host host = Sdk.init();
        // Counts the login reports before the login, so the test can wait for the report this
        // login adds before the tokens are changed.
        int reports = Sdk.BACKEND.loginReports.size();
        Sdk.Login login = Sdk.guest(host);
        Sdk.await(() -> Sdk.BACKEND.loginReports.size() > reports);
        String old = UserManager.getInstance().getUserToken();
        // Clearing the cached bind info makes cavemanGetBindUserInfo go to the backend, where it
        // meets the expired token.
        Sdk.BACKEND.expireTokens();
        SessionInfo.getInstance().setBindUserInfo(null);
        int[] code = {-1};
        BindUserInfo[] info = {null};
        // info is set before code because the await watches code.
        CavemanGameSdk.getInstance().cavemanGetBindUserInfo(host, (c, i) -> {
            info[0] = i;
            code[0] = c;
        });
        Sdk.await(() -> code[0] != -1);
        assertEquals(0, code[0]);
        assertEquals(login.info.getUserID(), info[0].getUserID());
        String fresh = UserManager.getInstance().getUserToken();
        assertNotEquals(old, fresh);
        assertEquals(login.info.getUserID(), Sdk.BACKEND.accountOf(fresh).userId);

        // After revocation the same call ends in a logout: the listener's logout code becomes 0
        // and the user is no longer logged in.
        Sdk.BACKEND.revokeTokens();
        SessionInfo.getInstance().setBindUserInfo(null);
        CavemanGameSdk.getInstance().cavemanGetBindUserInfo(host, (c, i) -> { });
        Sdk.await(() -> login.logout != -1);
        assertEquals(0, login.logout);
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    /** A new process uses the stored session before any login call: a revoked token logs out. */
    @Test
    public void revokedTokenBeforeAnyLoginCallLogsOut() {
        Sdk.Host host = Sdk.init();
        Sdk.Login login = Sdk.guest(host);
        // With activityRef cleared, the SDK has no activity from an earlier login call in this
        // process.
        ReflectionHelpers.setField(CavemanGameSdk.getInstance(), "activityRef", null);
        Sdk.BACKEND.revokeTokens();
        SessionInfo.getInstance().setBindUserInfo(null);
        CavemanGameSdk.getInstance().cavemanGetBindUserInfo(host, (c, i) -> { });
        Sdk.await(() -> login.logout != -1);
        assertEquals(0, login.logout);
        assertFalse(UserManager.getInstance().isLoggedIn());
    }
}
