/*
 * Stand-in for the Facebook SDK (login): logIn starts the login screen for result; the host hands
 * the result to CallbackManager.onActivityResult. RESULT_OK with extra "token" is a login,
 * RESULT_CANCELED a cancel, anything else an error.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    public static final String ACTION = "com.facebook.stub.LOGIN";
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();
    private AccessToken current;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).register(REQUEST_CODE, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra("token");
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(token)) {
                current = new AccessToken(token);
                callback.onSuccess(new LoginResult(current));
            } else {
                callback.onError(new FacebookException("login failed: no access token"));
            }
        });
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        ((CallbackManagerImpl) callbackManager).register(REQUEST_CODE, null);
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION), REQUEST_CODE);
    }

    public void logOut() {
        current = null;
    }
}
