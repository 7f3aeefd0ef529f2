/*
 * An email and password login form opened on top of the main login screen. The login button checks
 * the email and then a password length of 6 to 16 before calling
 * LoginDialogPresenter.loginWithEmail. The presenter then drives the ProgressView callbacks:
 * onSignInStarted shows loading, hideLoading hides it and onFinished closes the dialog. Links open
 * the forget-password and register dialogs on top without closing this one, and an eye icon
 * switches the password between hidden and visible.
 */
package com.dradavik.gamesdk.dialog2;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.dradavik.gamesdk.dialog.BasePresenterDialog;
import com.dradavik.gamesdk.presenter.LoginDialogPresenter;
import com.dradavik.gamesdk.mvp.view.ProgressView;
import com.dradavik.gamesdk.tools.FileStorage;
import com.dradavik.gamesdk.tools.ResourceUtils;

public class LoginDialog extends BasePresenterDialog<LoginDialogPresenter> implements ProgressView {
    /**
     * The three view fields are set in initLoading and used only by the click handlers.
     */
    private EditText emailInput;
    private EditText passwordInput;
    private ImageView showPwdIcon;

    public LoginDialog(Context context) {
        super(context);
        applyWindowAnimation();
    }

    private void openForgetPassword() {
        // The new dialog opens over this one, which stays open underneath.
        new ForgetPasswordDialog(this.activity).show();
    }

    private void submitLogin() {
        if (!FileStorage.isValidEmail(this.emailInput.getText().toString())) {
            showToastRes("caveman_email_invalid");
            return;
        }
        // The length is measured in characters. For example, "abc12" (5) or a 17-character
        // password shows the formatted caveman_pwd_invalid message with 6 and 16 filled in, while
        // 6 through 16 characters pass.
        Editable text = this.passwordInput.getText();
        if (TextUtils.isEmpty(text) || text.length() < 6 || text.length() > 16) {
            showToast(String.format(ResourceUtils.getLocalizedString("caveman_pwd_invalid"), 6, 16));
        } else {
            getPresenter().loginWithEmail(this.emailInput.getText().toString(), this.passwordInput.getText().toString());
        }
    }

    private void openRegister() {
        new RegisterDialog(this.activity).show();
    }

    private void togglePasswordVisibility() {
        // Any type other than the visible-password variation, including the layout's starting
        // type, counts as hidden, so the next tap shows the text.
        if (this.passwordInput.getInputType() == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            this.showPwdIcon.setImageResource(ResourceUtils.getDrawableId("caveman_svg_password_hide"));
            // Restores the hidden-password type (text class with the password variation) and the
            // hide icon.
            this.passwordInput.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
            // Puts the cursor back at the end of the text after the input type changes.
            this.passwordInput.setSelection(this.passwordInput.getText().length());
            return;
        }
        this.showPwdIcon.setImageResource(ResourceUtils.getDrawableId("caveman_svg_password_show"));
        // Shows the password and switches the icon to the show drawable.
        this.passwordInput.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        this.passwordInput.setSelection(this.passwordInput.getText().length());
    }

    @Override
    protected void onViewClick(View view) {
        // The base class handles the tap first. This method then reads the tag, which it expects
        // every bound view to carry.
        super.onViewClick(view);
        String tag = view.getTag().toString();
        char c = 65535;
        int hashCode = tag.hashCode();
        // The tag "tv_forget_pwd" gives 0, "iv_show_pwd" gives 1, "tv_register" gives 2 and
        // "caveman_login_button" gives 3. Each hash is confirmed by equals, and an unknown tag
        // leaves 65535 and does nothing.
        if (hashCode != -1663066675) {
            if (hashCode != -1126201400) {
                if (hashCode != -306412608) {
                    if (hashCode == 1885291802 && tag.equals("caveman_login_button")) {
                        c = 3;
                    }
                } else if (tag.equals("tv_register")) {
                    c = 2;
                }
            } else if (tag.equals("tv_forget_pwd")) {
                c = 0;
            }
        } else if (tag.equals("iv_show_pwd")) {
            c = 1;
        }

        if (c != 0) {
            if (c != 1) {
                if (c != 2) {
                    if (c == 3) {
                        submitLogin();
                    }
                } else {
                    openRegister();
                }
            } else {
                togglePasswordVisibility();
            }
        } else {
            openForgetPassword();
        }
    }

    @Override
    public void hideLoading() {
        dismissLoading();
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
    public void onFinished() {
        dismiss();
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void initLoading() {
        super.initLoading();
        setTitleBar(ResourceUtils.getLocalizedString("caveman_login"), true);
        bindClick(findAndTagView("tv_forget_pwd"));
        // The eye icon is tagged and bound here and then fetched again by name into showPwdIcon,
        // so both references point to the same view.
        bindClick(findAndTagView("iv_show_pwd"));
        bindClick(findAndTagView("tv_register"));
        bindClick(findAndTagView("caveman_login_button"));
        this.emailInput = findViewByName("edt_email");
        this.passwordInput = findViewByName("edt_pwd");
        this.showPwdIcon = findViewByName("iv_show_pwd");
    }

    @Override
    protected LoginDialogPresenter createPresenter() {
        return new LoginDialogPresenter();
    }

    @Override
    protected String getLayoutName() {
        return "caveman_layout_lime_login";
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }
}
