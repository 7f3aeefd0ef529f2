/*
 * Checks login rules that either need no new server round trip or refuse input before one is made.
 * The first test replays a stored session and then a cached guest identity, expecting the listener
 * to fire at once with the same session and no new dialog. The second test feeds bad email and
 * password input to the email dialog and counts the shown dialogs to prove that no request
 * started.
 */
package com.dradavik.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.tools.DuplicateRequestFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    /** A stored session and a cached guest identity both log in at once, with no server call. */
    @Test
    public void storedSessionAndCachedGuestReplayWithoutServer() {
        Sdk.Host host = Sdk.init();
        Sdk.Login first = Sdk.guest(host);
        String token = UserManager.getInstance().getUserToken();

        DuplicateRequestFilter.clearRequest("SDK_LOGIN");
        Sdk.Login again = Sdk.listen();
        // Counts the shown dialogs to prove the replay opens none, not even a loading one.
        int shown = ShadowDialog.getShownDialogs().size();
        CavemanGameSdk.getInstance().cavemanSdkLogin(host);
        // This is asserted right after the call, with no await, so the stored session is answered
        // synchronously.
        assertEquals(0, again.code);
        assertEquals(first.info.getSession(), again.info.getSession());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        CavemanGameSdk.getInstance().cavemanSdkLoginOut();
        Sdk.Login replay = Sdk.listen();
        // After logout the guest button reuses the cached guest: the user id is the same and the
        // token is unchanged.
        Sdk.click(LoginJobsTest.openLogin(host), "guest_login");
        assertEquals(0, replay.code);
        assertEquals(first.info.getUserID(), replay.info.getUserID());
        assertEquals(token, UserManager.getInstance().getUserToken());
    }

    /** Bad input is refused before any request; a wrong password shows the backend's message. */
    @Test
    public void emailSignInRefusals() {
        Sdk.Host host = Sdk.init();
        String email = LoginJobsTest.email();
        LoginJobsTest.signUp(host, Sdk.listen(), email, "secret1");
        CavemanGameSdk.getInstance().cavemanSdkLoginOut();
        Sdk.Login login = Sdk.listen();
        Dialog emailLogin = LoginJobsTest.openEmailLogin(host);
        int shown = ShadowDialog.getShownDialogs().size();

        LoginJobsTest.signIn(emailLogin, "not-an-email", "secret1");
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
        // A five-character password is refused by the 6-to-16 length rule before any request is
        // made.
        LoginJobsTest.signIn(emailLogin, email, "12345");
        assertEquals("The password must have 6 to 16 characters", ShadowToast.getTextOfLatestToast());
        // A request would have shown its loading spinner.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        LoginJobsTest.signIn(emailLogin, email, "wrong12");
        Sdk.await(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        // The failed sign-in leaves the listener untouched and the dialog open for another try.
        assertEquals(-1, login.code);
        assertTrue(emailLogin.isShowing());
    }
}
