/*
 * Stand-in for Google sign-in (play-services-auth): the sign-in screen's intent and sign-out.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION = "com.google.android.gms.stub.SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION);
    }

    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
