package com.dradavik.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.CavemanBackend;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.context.StoragePaths;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.open.LoginUserInfo;
import com.dradavik.gamesdk.open.SdkLoginListener;
import com.dradavik.gamesdk.tools.DuplicateRequestFilter;
import com.dradavik.gamesdk.tools.PreferencesManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Test support: the loopback backend, a fresh SDK state, a host activity that hands activity
 * results to the SDK as the channel does, dialog clicks and a main-looper wait.
 */
public final class Sdk {
    public static final CavemanBackend BACKEND = CavemanBackend.shared();

    /** The person pays: the purchase carries the ids the flow params carried. */
    public static final BillingClient.PurchaseFlow PAID = (activity, params) -> new Purchase(
            "{\"productId\":\"" + params.getSkuDetails().getSku() + "\",\"purchaseToken\":\"tok-"
                    + params.getObfuscatedAccountId() + "\",\"purchaseState\":1,\"obfuscatedAccountId\":\""
                    + params.getObfuscatedAccountId() + "\",\"obfuscatedProfileId\":\""
                    + params.getObfuscatedProfileId() + "\"}", "sig");

    private Sdk() {
    }

    /** The game's activity: activity results reach the SDK, as Channel.onActivityResult does. */
    public static class Host extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            CavemanGameSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /** Records what the SDK tells the login listener. */
    public static class Login implements SdkLoginListener {
        public volatile int code = -1;
        public volatile int logout = -1;
        public volatile LoginUserInfo info;

        @Override
        public void onLogin(int code, LoginUserInfo info) {
            this.info = info;
            this.code = code;
        }

        @Override
        public void onLogout(int code, String msg) {
            logout = code;
        }
    }

    /**
     * Injects the test's application, grants storage, forgets the last session and gives the
     * device a new id, so the next silent login makes a new guest.
     */
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        CavemanGameSdk.getInstance().cavemanInjectApplication(app);
        UserManager.getInstance().clearSessions();
        UserManager.getInstance().clearUser();
        UserManager.getInstance().deleteGuestInfo();
        String device = UUID.randomUUID().toString();
        PreferencesManager.getInstance().putString("DEVICE_ID", device);
        SessionInfo.getInstance().setUniqueId(device);
        StoragePaths.isInitialized = false;
        StoragePaths.isSignedIn = false;
        for (String key : new String[] {"SDK_LOGIN", "SDK_PAY", "BIND_ACCOUNT", "USER_CENTER"}) {
            DuplicateRequestFilter.clearRequest(key);
        }
        return app;
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A fresh state and a host activity on which the SDK has been initialized. */
    public static Host init() {
        app();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        int[] code = {-1};
        CavemanGameSdk.getInstance().cavemanSdkInit(host, (c, msg) -> code[0] = c);
        await(() -> code[0] != -1);
        assertEquals(0, code[0]);
        return host;
    }

    public static Login listen() {
        Login login = new Login();
        CavemanGameSdk.getInstance().cavemanSetSdkLoginListener(login);
        return login;
    }

    /** Silent (guest device) login on the host; the login has succeeded. */
    public static Login guest(Host host) {
        Login login = listen();
        CavemanGameSdk.getInstance().cavemanSdkSilentLogin(host);
        await(() -> login.code != -1);
        assertEquals(0, login.code);
        return login;
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static <V extends View> V view(Dialog dialog, String idName) {
        Application app = RuntimeEnvironment.getApplication();
        return dialog.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    public static void click(Dialog dialog, String idName) {
        view(dialog, idName).performClick();
        idle();
    }

    public static void type(Dialog dialog, String idName, String text) {
        ((TextView) view(dialog, idName)).setText(text);
    }

    /** Delivers the result of the screen the SDK started for a result. */
    public static void result(Activity activity, int resultCode, Intent data) {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, resultCode, data);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting time pass, until done holds (10 s of real time at most). */
    public static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
