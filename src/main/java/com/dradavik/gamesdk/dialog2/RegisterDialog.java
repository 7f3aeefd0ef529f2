/*
 * An email sign-up form with an emailed verification code. The send-code button validates the
 * email and calls requestEmailCode. When the presenter calls onCodeSent, that button runs a
 * 60-second countdown. The submit button checks, in order, the email, a 4-character code, a
 * password of 6 to 16 characters, and that the two password fields are equal, then calls
 * signUpWithEmail. Presenter callbacks show and hide loading and close the dialog in onFinished,
 * which also cancels the countdown through dismiss.
 */
package com.dradavik.gamesdk.dialog2;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dradavik.gamesdk.dialog.BasePresenterDialog;
import com.dradavik.gamesdk.presenter.LoginDialogPresenter;
import com.dradavik.gamesdk.mvp.view.ProgressView;
import com.dradavik.gamesdk.tools.FileStorage;
import com.dradavik.gamesdk.tools.ResourceUtils;
import com.dradavik.gamesdk.tools.TextViewCountDownTimer;

public class RegisterDialog extends BasePresenterDialog<LoginDialogPresenter> implements ProgressView {
    /**
     * All view fields are assigned in initLoading and used afterwards by the click handlers and
     * the timer.
     */
    private EditText captchaInput;
    /**
     * Stays null until the first code is sent.
     */
    private TextViewCountDownTimer countDownTimer;
    private EditText emailInput;
    private EditText passwordInput;
    private Button sendCodeButton;
    private ImageView showPwdIcon;
    private ImageView showVerifyPwdIcon;
    private EditText verifyPasswordInput;

    public RegisterDialog(Context context) {
        super(context);
        applyWindowAnimation();
    }

    /**
     * Each check returns after its own toast, so only the first problem is reported. For example,
     * a valid email with the code "12" shows caveman_captcha_invalid even if the passwords also
     * differ.
     */
    private void submitRegister() {
        if (!FileStorage.isValidEmail(this.emailInput.getText().toString())) {
            showToastRes("caveman_email_invalid");
        } else if (this.captchaInput.getText().length() != 4) {
            showToastRes("caveman_captcha_invalid");
        } else {
            Editable text = this.passwordInput.getText();
            // A 5-character password fails with the formatted 6–16 message. A 6-character one goes
            // on to the match check.
            if (TextUtils.isEmpty(text) || text.length() < 6 || text.length() > 16) {
                showToast(String.format(ResourceUtils.getLocalizedString("caveman_pwd_invalid"), 6, 16));
            } else if (!this.passwordInput.getText().toString().equals(this.verifyPasswordInput.getText().toString())) {
                showToastRes("caveman_pwd_not_match");
            } else {
                // The arguments go in the order email, password, code, and the text of all three
                // is read at submit time.
                getPresenter().signUpWithEmail(this.emailInput.getText().toString(), this.passwordInput.getText().toString(), this.captchaInput.getText().toString());
            }
        }
    }

    /**
     * Only the email is needed to request a code. The countdown starts later, from onCodeSent.
     */
    private void sendVerifyCode() {
        if (!FileStorage.isValidEmail(this.emailInput.getText().toString())) {
            showToastRes("caveman_email_invalid");
        } else {
            getPresenter().requestEmailCode(this.emailInput.getText().toString());
        }
    }

    private void togglePasswordVisibility() {
        // Any type other than the visible-password variation counts as hidden, so the first tap
        // shows the text. The cursor is then moved back to the end.
        if (this.passwordInput.getInputType() == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            this.showPwdIcon.setImageResource(ResourceUtils.getDrawableId("caveman_svg_password_hide"));
            this.passwordInput.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
            this.passwordInput.setSelection(this.passwordInput.getText().length());
            return;
        }
        this.showPwdIcon.setImageResource(ResourceUtils.getDrawableId("caveman_svg_password_show"));
        this.passwordInput.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        this.passwordInput.setSelection(this.passwordInput.getText().length());
    }

    /**
     * Works like togglePasswordVisibility but on the confirm field and its own icon, so each field
     * switches on its own.
     */
    private void toggleVerifyPasswordVisibility() {
        if (this.verifyPasswordInput.getInputType() == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            this.showVerifyPwdIcon.setImageResource(ResourceUtils.getDrawableId("caveman_svg_password_hide"));
            this.verifyPasswordInput.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
            this.verifyPasswordInput.setSelection(this.verifyPasswordInput.getText().length());
            return;
        }
        this.showVerifyPwdIcon.setImageResource(ResourceUtils.getDrawableId("caveman_svg_password_show"));
        this.verifyPasswordInput.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        this.verifyPasswordInput.setSelection(this.verifyPasswordInput.getText().length());
    }

    @Override
    protected void onViewClick(View view) {
        // The base class handles the tap first. The tag is then expected to be present on every
        // bound view.
        super.onViewClick(view);
        String tag = view.getTag().toString();
        char c = 65535;
        int hashCode = tag.hashCode();
        // The tag "btn_get_verify_code" gives 0, "caveman_login_button" (the submit button in this
        // layout) gives 1, "iv_show_pwd" gives 2 and "iv_show_verify_pwd" gives 3. Any other tag
        // leaves 65535 and does nothing.
        if (hashCode != -1663066675) {
            if (hashCode != -1532847641) {
                if (hashCode != -379684185) {
                    if (hashCode == 1885291802 && tag.equals("caveman_login_button")) {
                        c = 1;
                    }
                } else if (tag.equals("btn_get_verify_code")) {
                    c = 0;
                }
            } else if (tag.equals("iv_show_verify_pwd")) {
                c = 3;
            }
        } else if (tag.equals("iv_show_pwd")) {
            c = 2;
        }
        if (c == 0) {
            sendVerifyCode();
        } else if (c == 1) {
            submitRegister();
        } else if (c == 2) {
            togglePasswordVisibility();
        } else if (c == 3) {
            toggleVerifyPasswordVisibility();
        }
    }

    @Override
    public void onCodeSent() {
        // 60000 ms in 1000 ms ticks gives 60 updates on the send button. A repeated onCodeSent
        // replaces the field with a new timer without cancelling the old one.
        this.countDownTimer = new TextViewCountDownTimer(this.sendCodeButton, 60000, 1000);
        this.countDownTimer.setPrefix(ResourceUtils.getLocalizedString("caveman_send"));
        this.countDownTimer.beginCountDown();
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
    public void dismiss() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        super.dismiss();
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
        setTitleBar(ResourceUtils.getLocalizedString("caveman_sign_up"), true);
        // Tagging the button lets onViewClick recognize it, and the reference is kept as the
        // countdown target.
        this.sendCodeButton = findAndTagView("btn_get_verify_code");
        bindClick(this.sendCodeButton);
        bindClick(findAndTagView("caveman_login_button"));
        this.emailInput = findViewByName("edt_email");
        this.captchaInput = findViewByName("edt_verify_code");
        this.passwordInput = findViewByName("edt_pwd");
        // Both eye icons are tagged, bound and kept in fields, because the toggles change their
        // images.
        this.showPwdIcon = findAndTagView("iv_show_pwd");
        bindClick(this.showPwdIcon);
        this.verifyPasswordInput = findViewByName("edt_verify_pwd");
        this.showVerifyPwdIcon = findAndTagView("iv_show_verify_pwd");
        bindClick(this.showVerifyPwdIcon);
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
    protected String getLayoutName() {
        return "caveman_layout_lime_register";
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }
}
