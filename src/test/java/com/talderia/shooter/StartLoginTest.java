/*
 * Covers start-up and sign-in as Unity sees them. Start must send SDK_INFO and answer native info.
 * A login asked for while the first init waits on an optional update must be replayed once that
 * screen is left. A login that cannot reach the super backend must answer "100", and after a
 * switch the login dialog must offer a guest sign-in. Settings changed on the shared Game.SUPER or
 * in system properties are put back in finally blocks.
 */
package com.talderia.shooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.SuperBackend;

import com.lorneren.ui.activity.UpdateActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    @Test
    public void startSendsSdkInfoAndNativeInfo() throws Exception {
        Game.start();
        JSONObject info = Game.await("SDK_INFO");
        assertEquals("1", info.getString("SDK_ON"));
        assertEquals("3.0.8", info.getString("SDK_VERSION"));

        JSONObject nativeInfo = Game.call("onNativeInfo", "", "NATIVE_INFO");
        // The OBB name follows main.<version code>.<package>.obb, here
        // main.308.com.talderia.shooter.obb.
        assertTrue(nativeInfo.getString("OBB_PATH").endsWith("/main.308.com.talderia.shooter.obb"));
        assertEquals("308", nativeInfo.getString("VERSION_CODE"));
        assertEquals("com.talderia.shooter", nativeInfo.getString("PACKAGE_NAME"));
    }

    @Test
    public void loginRequestedBeforeInitFinishesIsReplayedAfterIt() throws Exception {
        // An optional update holds the first init at the update screen.
        Game.SUPER.updateType = 1;
        // Declared outside the try because the update intent is still needed after the setting is
        // restored.
        Intent update;
        try {
            Game.launch();
            Game.settle();
            update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(update.getComponent().getClassName().endsWith("UpdateActivity"));
        } finally {
            // Restored so that other tests using the shared backend get no update screen.
            Game.SUPER.updateType = 0;
        }
        // Nothing reaches Unity while init waits, not even SDK_INFO.
        assertTrue(Game.UNITY.isEmpty());

        // The login waits for that init instead of starting a second one.
        Game.activity.onUnityCall("sdkLogin", "");
        Game.settle();
        // The login still posts nothing, because it waits for the held init.
        assertTrue(Game.UNITY.isEmpty());
        Activity screen = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        // The button is found by its resource name, and choosing later dismisses the optional
        // update, which releases the init.
        screen.findViewById(screen.getResources().getIdentifier("super_update_later", "id",
                screen.getPackageName())).performClick();
        JSONObject login = Game.await("E_SDK_LOGIN_RESPONSE");
        // Exactly two messages, SDK_INFO first and then the login, show a single init with the
        // login replayed after it.
        assertEquals(2, Game.UNITY.size());
        assertTrue(Game.UNITY.get(0).startsWith("SDK_INFO;"));
        assertEquals("0", login.getString("retcode"));
        assertEquals("10011", login.getString("channelId"));
        assertEquals("1", login.getString("areaId"));
        assertFalse(login.getString("openid").isEmpty());
        // The sign is the MD5 of openid, token and timestamp joined with no separator.
        assertEquals(SuperBackend.md5(login.getString("openid") + login.getString("token")
                + login.getString("timestamp")), login.getString("sign"));

        // A login that does not go through (here the super backend cannot be reached) answers 100.
        String url = System.getProperty("super.base.url");
        // Nothing is expected to answer on loopback port 9, so the login's request to the super
        // backend fails.
        System.setProperty("super.base.url", "http://127.0.0.1:9/");
        try {
            Game.again();
            assertEquals("100", Game.call("sdkLogin", "", "E_SDK_LOGIN_RESPONSE").getString("retcode"));
        } finally {
            System.setProperty("super.base.url", url);
        }
    }

    @Test
    public void switchAccountThenLoginAgain() throws Exception {
        Game.login();
        // The switch answers with type "1".
        assertEquals("1", Game.call("sdkSwitch", "", "E_SDK_SWITCH_ACCOUNT_RESPONSE").getString("type"));

        // After the switch the person chooses how to sign in: here as a guest.
        Game.again();
        Game.activity.onUnityCall("sdkLogin", "");
        Game.settle();
        // The next login shows the main login dialog instead of signing in directly, and
        // guest_login is then clicked in it.
        assertEquals("MainLoginDialog", Game.dialog().getClass().getSimpleName());
        Game.click("guest_login");
        assertEquals("0", Game.await("E_SDK_LOGIN_RESPONSE").getString("retcode"));
    }
}
