/*
 * Stand-in for the Facebook SDK (share): show starts the share screen for result; the host hands
 * the result to CallbackManager.onActivityResult. RESULT_OK is a share, RESULT_CANCELED a cancel,
 * anything else an error.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public static final String ACTION = "com.facebook.stub.SHARE";
    public static final int REQUEST_CODE = 64207;

    public enum Mode {AUTOMATIC}

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) callback.onSuccess(new Sharer.Result());
            else if (resultCode == Activity.RESULT_CANCELED) callback.onCancel();
            else callback.onError(new FacebookException("share failed: result " + resultCode));
        });
    }

    public void show(ShareContent content, Mode mode) {
        activity.startActivityForResult(new Intent(ACTION), REQUEST_CODE);
    }
}
