/*
 * The full-screen entry point for signing in, offering Google, Facebook, email and guest login.
 * Taps on the four tagged buttons either start a LoginDialogPresenter flow or open LoginDialog on
 * top. The presenter reports progress through onSignInStarted, which shows loading, and
 * onFinished, which closes the screen. Back presses are ignored, so this screen only closes
 * through onFinished.
 */
package com.dradavik.gamesdk.dialog2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dradavik.gamesdk.dialog.BasePresenterDialog;
import com.dradavik.gamesdk.presenter.LoginDialogPresenter;
import com.dradavik.gamesdk.mvp.view.ProgressView;

/**
 *     登陆主界面
 */
public class MainLoginDialog extends BasePresenterDialog<LoginDialogPresenter> implements ProgressView {
    /**
     * Full-screen entry login: the dim flag is removed, padding is cleared, width and height are
     * set to MATCH_PARENT, and the background is made transparent.
     */
    public MainLoginDialog(Context context) {
        super(context);
        // The window setup is wrapped so that a failure is only printed and the dialog is still
        // created.
        try {
            // The screen behind is not darkened.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            Window window = getWindow();
            // Clearing the decor padding together with the MATCH_PARENT size lets the layout reach
            // the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * LoginDialog handles email login on its own. This screen stays underneath it.
     */
    private void openLoginDialog() {
        new LoginDialog(this.activity).show();
    }

    @Override
    protected void onViewClick(View view) {
        // The base class sees the tap first. The tag is then matched by hash and confirmed with
        // equals.
        super.onViewClick(view);
        String tag = view.getTag().toString();
        char c = 65535;
        int hashCode = tag.hashCode();
        if (hashCode != -1593504129) {
            if (hashCode != -1294319440) {
                if (hashCode != -378586544) {
                    if (hashCode == 1464909378 && tag.equals("guest_login")) {
                        c = 3;
                    }
                } else if (tag.equals("google_sign_in_button")) {
                    c = 0;
                }
            } else if (tag.equals("facebook_login")) {
                c = 1;
            }
        } else if (tag.equals("lime_login")) {
            c = 2;
        }
        // Google (0), Facebook (1) and guest (3) go to the presenter, and email (2) opens the
        // login form. Any other tag does nothing.
        if (c == 0) {
            getPresenter().loginWithGoogle();
        } else if (c == 1) {
            getPresenter().loginWithFacebook();
        } else if (c == 2) {
            openLoginDialog();
        } else if (c == 3) {
            getPresenter().loginAsGuest();
        }
    }

    @Override
    public void onCodeSent() {
    }

    @Override
    public void onSignInStarted() {
        showLoading();
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public void showToast(String str) {
        // The toast is shown through the activity.
        Toast.makeText(this.activity, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinished() {
        dismiss();
    }

    // Back presses are ignored so the login screen cannot be closed
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void initLoading() {
        super.initLoading();
        // These tag names must match the strings checked in onViewClick.
        bindClick(findAndTagView("google_sign_in_button"));
        bindClick(findAndTagView("facebook_login"));
        bindClick(findAndTagView("lime_login"));
        bindClick(findAndTagView("guest_login"));
    }

    @Override
    protected LoginDialogPresenter createPresenter() {
        return new LoginDialogPresenter();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public String getLayoutName() {
        return "caveman_layout_main_login";
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }
}
