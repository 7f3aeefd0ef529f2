/*
 * Drives GameActivity through onUnityCall with Game's helpers and reads the Unity message each
 * call is answered with. It covers account binding and bind state, image sharing, community pages,
 * score and help calls, and the dialogs three calls open. Each test starts the game afresh through
 * Game.login or Game.start.
 */
package com.talderia.shooter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AccountShareTest {

    /**
     * Clears the repeat filter and the Unity log and asks for a bind of the given type. It then
     * answers the bind screen with one extra and returns the response's "type/result". The
     * response's type numbering differs from the request's: Unity type "1" answers with type "2".
     */
    private static String bind(String type, String extra, String value) throws Exception {
        Game.again();
        Game.UNITY.clear();
        Game.activity.onUnityCall("sdkBind", "{\"type\":\"" + type + "\"}");
        Game.result(Activity.RESULT_OK, new Intent().putExtra(extra, value));
        JSONObject bound = Game.await("E_SDK_BIND_RESPONSE");
        return bound.getString("type") + "/" + bound.getString("result");
    }

    @Test
    public void bindGoogleAndFacebookThenBindStateShowsBoth() throws Exception {
        Game.login();
        // Reads the bind state once before binding; the reply is not checked.
        Game.call("GetBindState", "", "E_SDK_BIND_STATE_RESPONSE");

        assertEquals("2/1", bind("1", "email", "p" + System.nanoTime() + "@example.com"));
        assertEquals("1/1", bind("2", "token", "fb" + System.nanoTime()));
        JSONObject state = Game.call("GetBindState", "", "E_SDK_BIND_STATE_RESPONSE");
        assertEquals("true", state.getString("fb"));
        assertEquals("true", state.getString("gp"));
    }

    @Test
    public void shareImageThenOpenCommunityPages() throws Exception {
        Game.login();
        File image = HostTest.image();
        Game.UNITY.clear();
        Game.activity.onUnityCall("sdkShare", "{\"path\":\"" + image + "\"}");
        Game.result(Activity.RESULT_OK, new Intent());
        // A result of "1" means the share succeeded once the share screen returned RESULT_OK.
        assertEquals("1", Game.await("E_SDK_SHARE_RESPONSE").getString("result"));

        assertEquals("fb://page/100000000000001", page("sdkOpenFb"));
        assertEquals("https://discord.gg/example", page("sdkOpenDs"));
    }

    /** The page the call opens. */
    private static String page(String method) {
        Game.activity.onUnityCall(method, "");
        Game.settle();
        // The page is started from the application, so its shadow, not the game activity's, holds
        // the intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void scoreAndHelpVideos() throws Exception {
        Game.start();
        assertEquals("1", Game.call("sdkScore", "", "E_SDK_SCORE_RESPONSE").getString("retcode"));
        // Keys 1 to 4 with id 10 plus key: key 3 sends id "13". Each reply echoes id, type and uid
        // with retcode "0", where the score reply's retcode is "1".
        for (int key = 1; key <= 4; key++) {
            JSONObject help = Game.call("sdkHelp", "{\"key\":\"" + key + "\",\"id\":\"" + (10 + key)
                    + "\",\"type\":\"2\",\"uid\":\"77\"}", "E_SDK_HELP_RESPONSE");
            assertEquals("0", help.getString("retcode"));
            assertEquals("" + (10 + key), help.getString("id"));
            assertEquals("2", help.getString("type"));
            assertEquals("77", help.getString("uid"));
        }
    }

    @Test
    public void centerCustomAndServiceOpenTheirDialogs() throws Exception {
        Game.login();
        for (String call : new String[] {"sdkCenter:UserCenterDialog", "sdkCustom:FeedbackDialog",
                "sdkService:FeedbackDialog"}) {
            // The size before the call makes the index point at the dialog this call opened.
            // Dismissing it keeps later calls from finding it still showing.
            int before = ShadowDialog.getShownDialogs().size();
            // Each entry is "Unity method:expected dialog class simple name".
            Game.activity.onUnityCall(call.split(":")[0], "");
            Game.settle();
            Dialog opened = ShadowDialog.getShownDialogs().get(before);
            assertEquals(call.split(":")[1], opened.getClass().getSimpleName());
            opened.dismiss();
        }
    }
}
