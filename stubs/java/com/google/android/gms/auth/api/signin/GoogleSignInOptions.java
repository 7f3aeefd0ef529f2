/*
 * Stand-in for Google sign-in (play-services-auth): the options; only the id-token audience is kept.
 */
package com.google.android.gms.auth.api.signin;

import android.text.TextUtils;

/**
 * Keeps only the id-token client id; requestEmail here adds nothing, unlike Play services, which
 * requests the email scope.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null);
    final String serverClientId;

    private GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
        }

        public Builder requestIdToken(String serverClientId) {
            if (TextUtils.isEmpty(serverClientId)) throw new IllegalArgumentException("given String is empty or null");
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId);
        }
    }
}
