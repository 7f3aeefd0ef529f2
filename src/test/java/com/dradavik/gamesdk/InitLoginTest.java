package com.dradavik.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import backend.CavemanBackend;

import com.dradavik.gamesdk.open.LoginUserInfo;
import com.dradavik.gamesdk.open.SdkLoginListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InitLoginTest {

    @Test
    public void initThenSilentGuestLogin() {
        Sdk.app();
        Activity activity = Sdk.activity();
        CavemanGameSdk sdk = CavemanGameSdk.getInstance();
        AtomicInteger initCode = new AtomicInteger(-1);
        sdk.cavemanSdkInit(activity, (code, msg) -> initCode.set(code));
        Sdk.await(() -> initCode.get() != -1);
        assertEquals(0, initCode.get());

        AtomicInteger loginCode = new AtomicInteger(-1);
        AtomicReference<LoginUserInfo> user = new AtomicReference<>();
        sdk.cavemanSetSdkLoginListener(new SdkLoginListener() {
            @Override
            public void onLogin(int code, LoginUserInfo info) {
                user.set(info);
                loginCode.set(code);
            }

            @Override
            public void onLogout(int code, String msg) {
            }
        });
        sdk.cavemanSdkSilentLogin(activity);
        Sdk.await(() -> loginCode.get() != -1);

        assertEquals(0, loginCode.get());
        assertFalse(user.get().getUserID().isEmpty());
        CavemanBackend.Account account = Sdk.BACKEND.account(user.get().getUserID());
        assertNotNull(account);
        assertEquals(account.gameUserToken, user.get().getSession());
    }
}
