package com.talderia.shooter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import backend.CavemanBackend;
import backend.SuperBackend;

import com.dradavik.gamesdk.tools.DuplicateRequestFilter;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test support: drives the game as the Unity console does. Each test starts the game afresh, as a
 * new process would: CActivity's per-process state is reset, so the new GameActivity is the main
 * instance and runs onAppStart (the earlier ones are left alone; destroying one calls System.exit),
 * and the SDK's repeat filter is emptied.
 */
public final class Game {
    public static final CavemanBackend CAVEMAN = CavemanBackend.shared();
    public static final SuperBackend SUPER = SuperBackend.shared();
    /** Every Unity message ("msg;data") since the last start. */
    public static final List<String> UNITY = new CopyOnWriteArrayList<>();
    public static GameActivity activity;

    private Game() {
    }

    /** Starts the game with the person's "Allow" on every permission; SDK_INFO is not awaited. */
    public static GameActivity launch() throws Exception {
        ReflectionHelpers.setStaticField(CActivity.class, "sHasAppStarted", false);
        ReflectionHelpers.setStaticField(CActivity.class, "sMainInstance", null);
        ReflectionHelpers.setStaticField(CActivity.class, "mStaticInstanceIndex", 0);
        again();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowEnvironment.addExternalDir("storage");
        UNITY.clear();
        UnityPlayer.setMessageListener((object, method, message) -> UNITY.add(message));
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        return activity;
    }

    /** A started game whose SDK init has finished. */
    public static GameActivity start() throws Exception {
        launch();
        await("SDK_INFO");
        return activity;
    }

    /** A started game with a signed-in player. */
    public static JSONObject login() throws Exception {
        start();
        JSONObject login = call("sdkLogin", "", "E_SDK_LOGIN_RESPONSE");
        assertEquals("0", login.getString("retcode"));
        return login;
    }

    /** A Unity call, then the data of the Unity message it is answered with. */
    public static JSONObject call(String method, String json, String reply) throws JSONException {
        UNITY.clear();
        activity.onUnityCall(method, json);
        return await(reply);
    }

    /** Runs the main looper until Unity gets msg; returns its data (10 s of real time at most). */
    public static JSONObject await(String msg) throws JSONException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            for (String m : UNITY) {
                if (m.startsWith(msg + ";")) return new JSONObject(m.substring(msg.length() + 1));
            }
            step();
        }
        throw new AssertionError("no " + msg + " in " + UNITY);
    }

    /** Lets about 300 ms of real time pass, running the main looper. */
    public static void settle() {
        for (int i = 0; i < 30; i++) step();
    }

    /** Empties the SDK's filter of login, pay and bind calls repeated within 2 s (wall clock). */
    public static void again() {
        ReflectionHelpers.setStaticField(DuplicateRequestFilter.class, "requestTimes", null);
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the latest dialog by id name. */
    public static void click(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        dialog().findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()))
                .performClick();
    }

    /** The screen last started for a result (waits for it); its result is then delivered. */
    public static Intent result(int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null && started.requestCode < 0) started = null;
            else if (started == null) step();
        }
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }
}
