/*
 * Handles Facebook login and sharing through one shared CallbackManager. loginWithFacebook
 * registers the login callback and starts the login. share and sharePhoto register the share
 * callback on a new ShareDialog. Results reach these callbacks only after the host activity passes
 * its result to onActivityResult. The callbacks then forward to the single login listener or share
 * listener stored on the instance; each is set per call and replaced by the next. release drops
 * the activity and login listener and unregisters the login callback, and loginWithFacebook
 * registers it again.
 */
package com.dradavik.gamesdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.error.ResultException;
import com.dradavik.gamesdk.http.ApiEndpoints;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.pojo.CavemanGameSdkConfigPojo;
import com.dradavik.gamesdk.tools.ResourceUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class FacebookManager {
    private static volatile FacebookManager instance;
    /**
     * Created once with the instance and shared by login and every share dialog, so one
     * onActivityResult path serves both.
     */
    private CallbackManager callbackManager;
    private LoginListener loginListener;
    /**
     * Held weakly so the instance does not keep the activity alive; release clears it.
     */
    private WeakReference<Activity> activityRef;
    private SdkCallbackListener<String> shareListener;

    public void release() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        loginListener = null;
        // Removes only the login callback from LoginManager; share callbacks stay registered on
        // their own dialogs.
        LoginManager.getInstance().unregisterCallback(callbackManager);
    }

    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    public static FacebookManager getInstance() {
        if (instance == null) {
            synchronized (FacebookManager.class) {
                if (instance == null) {
                    instance = new FacebookManager();
                    instance.initCallbackManager();
                }
            }
        }
        return instance;
    }

    private void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    private void initCallbackManager() {
        callbackManager = CallbackManager.Factory.create();
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    public void loginWithFacebook(Activity activity) {
        setActivity(activity);
        if (loginListener != null) {
            loginListener.onLoginStart();
        }
        // Registered on every login, so results reach loginCallback even after release has
        // unregistered it.
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
        LoginManager.getInstance().logIn(activity, Arrays.asList("email", "public_profile"));
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        setActivity(activity);
        // Must be called from the host activity's onActivityResult; without it, neither login nor
        // share callbacks fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /***
     * 分享游戏
     * @param activity
     * @param listener
     */
    public void share(Activity activity, SdkCallbackListener<String> listener) {
        this.shareListener = listener;
        CavemanGameSdkConfigPojo.FacebookEntity facebookEntity = SessionInfo.getInstance().getConfigPojo().getFacebook();
        // With no Facebook config entry or no download URL, a toast is shown and the method
        // returns; shareListener has already been stored but is not called.
        if (facebookEntity == null || TextUtils.isEmpty(facebookEntity.getDownload_url())) {
            Toast.makeText(activity, ResourceUtils.getLocalizedString("caveman_open_facebook_error"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Shares the configured download URL, with the game description as the quote.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(facebookEntity.getDownload_url()))
                .setQuote(facebookEntity.getGame_desc())
                .build();
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, shareCallback);
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }
    //alternative method to share

    public void sharePhoto(Activity activity, Bitmap photo, SdkCallbackListener<String> listener) {
        // Unlike share, this needs no config; the bitmap is shared directly.
        this.shareListener = listener;
        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(photo)
                .build();
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto)
                .build();
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, shareCallback);
        shareDialog.show(sharePhotoContent, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Maps share outcomes to listener codes, 0 for success, 2 for cancel and 1 for error, each
     * with a localized message. If no listener is set, the result is dropped.
     */
    FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result data) {
            if (shareListener != null) {
                shareListener.callback(0, ResourceUtils.getLocalizedString("caveman_share_success"));
            }
        }

        @Override
        public void onCancel() {
            if (shareListener != null) {
                shareListener.callback(2, ResourceUtils.getLocalizedString("caveman_share_cancel"));
            }
        }

        @Override
        public void onError(FacebookException e) {
            if (shareListener != null) {
                shareListener.callback(1, ResourceUtils.getLocalizedString("caveman_share_failed"));
            }
        }
    };

    private FacebookCallback loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            if (loginListener != null) {
                loginListener.onLoginSuccess(loginResult);
            }
        }

        @Override
        public void onCancel() {
            if (loginListener != null) {
                // A cancelled login is reported as an error that carries the localized cancel
                // message.
                loginListener.onLoginError(new Exception(ResourceUtils.getLocalizedString("caveman_cancel_handler")));
            }
        }

        @Override
        public void onError(FacebookException e) {
            if (loginListener != null) {
                // String.valueOf turns a null message into "null", so contains does not throw. A
                // message containing ERR_TIMED_OUT becomes a ResultException with code -102 and
                // the network timeout tip; any other error passes through unchanged.
                if(String.valueOf(e.getLocalizedMessage()).contains("ERR_TIMED_OUT")){
                    ResultException exception=new ResultException(-102, ApiEndpoints.NET_TIMEOUT_TIP);
                    loginListener.onLoginError(exception);
                }else {
                    loginListener.onLoginError(e);
                }
            }
        }
    };

    /**
     * Every method has an empty default, so a subclass overrides only the events it needs.
     */
    public abstract static class LoginListener {
        public void onLoginStart() {
        }

        public void onLoginSuccess(LoginResult result) {
        }

        public void onLoginError(Exception e) {
        }
    }
}
