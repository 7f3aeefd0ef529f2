/*
 * Stand-in for Google sign-in (play-services-auth). The sign-in screen answers with the extra
 * "email" the person chose; the account's id token is an unsigned JWT
 * {"iss":"accounts.google.com","aud":<client id>,"sub":<MD5 hex of the email>,"email":<email>}.
 * No email (or no data) is a cancel: ApiException 12501.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

public final class GoogleSignIn {
    private static String clientId;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        clientId = options.serverClientId;
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        if (TextUtils.isEmpty(email)) return new Task<>(null, new ApiException(12501));
        try {
            String sub = String.format("%032x", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest(email.getBytes(StandardCharsets.UTF_8))));
            JSONObject payload = new JSONObject().put("iss", "accounts.google.com").put("aud", clientId)
                    .put("sub", sub).put("email", email);
            String token = base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(payload.toString()) + ".";
            return new Task<>(new GoogleSignInAccount(token), null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
