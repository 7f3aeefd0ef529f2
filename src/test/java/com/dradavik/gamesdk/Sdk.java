package com.dradavik.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import backend.CavemanBackend;

import com.dradavik.gamesdk.context.StoragePaths;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.tools.DuplicateRequestFilter;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test support: the loopback backend, a fresh SDK state and a main-looper wait. */
public final class Sdk {
    public static final CavemanBackend BACKEND = CavemanBackend.shared();

    private Sdk() {
    }

    /** Injects the test's application, grants storage and forgets the last session. */
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        CavemanGameSdk.getInstance().cavemanInjectApplication(app);
        UserManager.getInstance().clearSessions();
        UserManager.getInstance().deleteGuestInfo();
        StoragePaths.isLoggingEnabled = false;
        for (String key : new String[] {"SDK_LOGIN", "SDK_PAY", "BIND_ACCOUNT", "USER_CENTER"}) {
            DuplicateRequestFilter.clearRequest(key);
        }
        return app;
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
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
