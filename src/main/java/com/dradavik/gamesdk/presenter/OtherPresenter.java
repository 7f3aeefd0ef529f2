/*
 * Groups SDK entry points that work straight from an Activity without a presenter view: starting
 * login, opening community links, gated dialogs, server notices and the exit dialog. Session state
 * is shared through static StoragePaths flags, which startLogin and LoginDialogPresenter set and
 * the user center and feedback methods read, and links come from SessionInfo's config.
 */
package com.dradavik.gamesdk.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dradavik.gamesdk.CavemanGameSdk;
import com.dradavik.gamesdk.context.CallbackRegistry;
import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.context.StoragePaths;
import com.dradavik.gamesdk.dialog2.ExitGameDialog;
import com.dradavik.gamesdk.dialog2.FeedbackDialog;
import com.dradavik.gamesdk.dialog2.MainLoginDialog;
import com.dradavik.gamesdk.dialog2.NotificationDialog;
import com.dradavik.gamesdk.dialog2.UserCenterDialog;
import com.dradavik.gamesdk.http.ApiEndpoints;
import com.dradavik.gamesdk.http.HttpHelper;
import com.dradavik.gamesdk.manager.AdjustTracker;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.net.http.BaseHttpCallBack;
import com.dradavik.gamesdk.open.LoginUserInfo;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.pojo.CavemanGameNotifiListPojo;
import com.dradavik.gamesdk.pojo.CavemanGameNotificationPojo;
import com.dradavik.gamesdk.pojo.CavemanGameSdkConfigPojo;
import com.dradavik.gamesdk.http.HttpResult;
import com.dradavik.gamesdk.tools.ResourceUtils;
import com.dradavik.gamesdk.tools.ToastUtils;

import java.util.Collections;
import java.util.List;

public class OtherPresenter {

    //开始登录
    public void startLogin(Activity activity, Boolean isGuest) {
        // Before initialization the game gets code 1 with a localized error and no login UI
        // appears.
        if (!StoragePaths.isInitialized) {
            LoginUserInfo info = new LoginUserInfo();
            info.setErrorMsg(ResourceUtils.getLocalizedString("caveman_no_init"));
            CallbackRegistry.notifyLogin(1, info);
            return;
        }
        // A still-valid stored user is reported as success with code 0 at once and tracked as a
        // login, so no dialog is shown.
        if (UserManager.getInstance().isLoggedIn()) {
            CallbackRegistry.notifyLogin(0, LoginUserInfo.getLoginUserInfo());
            StoragePaths.isSignedIn = true;
            AdjustTracker.trackLogin();
        } else {
            // Stale user data is cleared and the signed-in flag dropped before a new login begins.
            // isGuest is unboxed below, so it must not be null.
            UserManager.getInstance().clearUser();
            StoragePaths.isSignedIn = false;
            if (isGuest) {
                new LoginPresenter(activity).guestLogin();
            } else {
                new MainLoginDialog(activity).show();
            }
        }
    }

    public void openFacebookPage(Activity activity) {
        // getConfigPojo() must be non-null; a missing Facebook entry is handled like an invalid
        // one.
        CavemanGameSdkConfigPojo.FacebookEntity facebook = SessionInfo.getInstance().getConfigPojo().getFacebook();
        if (facebook == null || facebook.isInvalid()) {
            Toast.makeText(activity, ResourceUtils.getLocalizedString("caveman_open_facebook_error"), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The page_id value is tried first as a URI; if starting that view throws, the
            // page_url value is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebook.getPage_id())));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebook.getPage_url())));
        }
    }

    public void showFeedback(Activity activity) {
        // Both gated dialogs need the sign-in flag set by startLogin or handleLoginSuccess;
        // otherwise a toast is shown.
        if (StoragePaths.isSignedIn) {
            new FeedbackDialog(activity).show();
        } else {
            ToastUtils.showToast(activity, ResourceUtils.getLocalizedString("caveman_no_sign_in"));
        }
    }

    public void showUserCenter(Activity activity) {
        if (StoragePaths.isSignedIn) {
            new UserCenterDialog(activity).show();
        } else {
            ToastUtils.showToast(activity, ResourceUtils.getLocalizedString("caveman_no_sign_in"));
        }
    }

    public void fetchNotices() {
        HttpHelper.post(ApiEndpoints.LOGIN_REPORT_URL, null,
                new BaseHttpCallBack<CavemanGameNotifiListPojo>() {
                    @Override
                    public void onSuccess(HttpResult<CavemanGameNotifiListPojo> result) {
                        Log.d("login report", "login report success!");
                        // Notices come back as the response to LOGIN_REPORT_URL, which is posted
                        // with no parameters.
                        List<CavemanGameNotificationPojo> noticeList = result.getData().getNotice_list();
                        Activity activity = CavemanGameSdk.getInstance().getActivity();
                        if (activity != null) {
                            // Sorts the list in place by the notice type's natural order, then
                            // opens one NotificationDialog per notice in that order; with no
                            // current activity nothing is shown.
                            Collections.sort(noticeList);
                            for (CavemanGameNotificationPojo pojo : noticeList) {
                                NotificationDialog dialog = new NotificationDialog(activity);
                                dialog.show();
                                // Title, content and confirm countdown are set after show(), on
                                // the already visible dialog.
                                dialog.setTitle(pojo.getTitle())
                                        .setContent(pojo.getContent())
                                        .setConfirmCountdown(pojo.getTime());
                            }
                        }
                    }
                });
    }

    public void openDiscord(Activity activity) {
        String discord = SessionInfo.getInstance().getConfigPojo().getDiscord_url();
        // A null or empty Discord URL shows a failure toast instead of firing an intent.
        if (TextUtils.isEmpty(discord)) {
            Toast.makeText(activity, ResourceUtils.getLocalizedString("caveman_operate_failed"), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(discord)));
        } catch (Exception e) {
            // A failure to open the link is only printed as a stack trace; no toast is shown.
            e.printStackTrace();
        }
    }

    public void showExitDialog(Activity activity, SdkCallbackListener<String> exitCallback) {
        // A null callback is logged and no dialog is created.
        if (exitCallback == null) {
            Log.e("OtherPresenter", "exitCallback is null");
            return;
        }

        new ExitGameDialog(activity, exitCallback).show();
    }
}
