/*
 * Runs Google Sign-In for games through one GoogleSignInClient, which is built when the instance
 * is first created and requests an ID token and the email. signIn starts the sign-in activity with
 * request code 13579. The host activity must pass its result to onActivityResult, which matches
 * that code, unpacks the account and reports success or error to the listener given to
 * setListener. release clears the activity and listener, so a listener must be set again before
 * the next sign-in reports anything.
 */
package com.dradavik.gamesdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dradavik.gamesdk.context.ApplicationHolder;
import com.dradavik.gamesdk.tools.ResourceUtils;
import com.dradavik.gamesdk.tools.SdkLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;

public class GoogleSignInManager {
    private static volatile GoogleSignInManager instance;
    private GoogleSignInClient signInClient;
    private WeakReference<Activity> activityRef;
    private SignInListener listener;

    public static GoogleSignInManager getInstance() {
        if (instance == null) {
            synchronized (GoogleSignInManager.class) {
                if (instance == null) {
                    instance = new GoogleSignInManager();
                    // The client is built from the application context, so it exists before any
                    // activity calls signIn.
                    instance.initClient(ApplicationHolder.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    private void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void signOut() {
        signInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Log.d("GoogleManager", "google login out");
            }
        });
    }

    public void release() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        listener = null;
    }

    public void setListener(SignInListener listener) {
        this.listener = listener;
    }


    private void initClient(Context context) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestIdToken(ResourceUtils.getLocalizedString("default_web_client_id"))
                .requestEmail()
                .build();
        signInClient = GoogleSignIn.getClient(context, options);
    }

    public void signIn(Activity activity) {
        setActivity(activity);
        if (listener != null) {
            listener.onSignInStart();
        }
        Intent signInIntent = signInClient.getSignInIntent();
        // 13579 must match the check in onActivityResult; changing one without the other means the
        // result is never handled.
        activity.startActivityForResult(signInIntent, 13579);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        setActivity(activity);
        if (requestCode == 13579) {
            // getResult throws ApiException when the task failed, so every failed sign-in ends in
            // the catch block.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (listener != null) {
                    listener.onSignInSuccess(account);
                }
            } catch (ApiException e) {
                SdkLogger.error("Google sign in failed---->" + e);
                if (listener != null) {
                    String error=CommonStatusCodes.getStatusCodeString(e.getStatusCode());
                    // A status string ending in 12501 is replaced with the localized cancel
                    // message; any other code keeps the name that getStatusCodeString returned.
                    if(error.endsWith("12501")){
                        error= ResourceUtils.getLocalizedString("caveman_cancel_handler");
                    }
                    listener.onSignInError(e,error );
                }
            }
        }
    }

    /**
     * Every method defaults to a no-op, so a subclass overrides only the ones it uses.
     */
    public abstract static class SignInListener {

        public void onSignInStart() {
        }

        public void onSignInSuccess(GoogleSignInAccount account) {
        }

        public void onSignInError(ApiException exception, String error) {
        }
    }
}
