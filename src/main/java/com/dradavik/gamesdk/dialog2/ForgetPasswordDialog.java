/*
 * Starts a password reset with email verification in two steps. The send-code button validates the
 * email and asks PassphrasePresenter for a code. When onCodeSent fires, that button becomes a
 * 60-second countdown. The next button validates the email and a 4-character code, then calls
 * verifyCode. showPassphrase then opens ResetPwdDialog with the email and the returned passphrase
 * and closes this dialog.
 */
package com.dradavik.gamesdk.dialog2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradavik.gamesdk.dialog.BasePresenterDialog;
import com.dradavik.gamesdk.presenter.PassphrasePresenter;
import com.dradavik.gamesdk.mvp.view.PassphraseView;
import com.dradavik.gamesdk.pojo.CavemanGamePassphrasePojo;
import com.dradavik.gamesdk.tools.FileStorage;
import com.dradavik.gamesdk.tools.ResourceUtils;
import com.dradavik.gamesdk.tools.TextViewCountDownTimer;

public class ForgetPasswordDialog extends BasePresenterDialog<PassphrasePresenter> implements PassphraseView {
    /**
     * The four view fields are filled in initLoading and are used by the click handlers and
     * presenter callbacks after that.
     */
    private EditText captchaInput;
    /**
     * Stays null until a code has been sent, which is why dismiss checks it.
     */
    private TextViewCountDownTimer countDownTimer;
    private EditText emailInput;
    private Button sendCodeButton;

    public ForgetPasswordDialog(Context context) {
        super(context);
    }

    /**
     * Only the email is checked before requesting a code. The countdown does not start here but in
     * onCodeSent.
     */
    private void sendVerifyCode() {
        if (!FileStorage.isValidEmail(this.emailInput.getText().toString())) {
            showToastRes("caveman_email_invalid");
        } else {
            getPresenter().requestCode(this.emailInput.getText().toString());
        }
    }

    private void submitVerifyCode() {
        if (!FileStorage.isValidEmail(this.emailInput.getText().toString())) {
            showToastRes("caveman_email_invalid");
        } else if (this.captchaInput.getText().length() != 4) {
            showToastRes("caveman_captcha_invalid");
        } else {
            getPresenter().verifyCode(this.emailInput.getText().toString(), this.captchaInput.getText().toString());
        }
    }

    @Override
    protected void onViewClick(View view) {
        // The base class handles the tap before this dialog dispatches on its own tags.
        super.onViewClick(view);
        String tag = view.getTag().toString();
        char c = 65535;
        int hashCode = tag.hashCode();
        // The tag "btn_get_verify_code" gives 0 (send a code) and "btn_next" gives 1 (verify). Any
        // other tag gives 65535 and does nothing.
        if (hashCode != -379684185) {
            if (hashCode == 2108251894 && tag.equals("btn_next")) {
                c = 1;
            }
        } else if (tag.equals("btn_get_verify_code")) {
            c = 0;
        }

        if (c != 0) {
            if (c == 1) {
                submitVerifyCode();
            }
        } else {
            sendVerifyCode();
        }
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public void onPasswordReset() {}

    @Override
    public void onCodeSent() {
        // The button counts 60000 ms in 1000 ms ticks, so 60 updates. A second onCodeSent replaces
        // the field with a new timer without cancelling the old one.
        this.countDownTimer = new TextViewCountDownTimer(this.sendCodeButton, 60000, 1000);
        this.countDownTimer.setPrefix(ResourceUtils.getLocalizedString("caveman_send"));
        this.countDownTimer.beginCountDown();
    }

    @Override
    public void dismiss() {
        // Stops the running countdown so it does not keep writing to the button after the dialog
        // is gone.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        super.dismiss();
    }

    @Override
    protected void initLoading() {
        super.initLoading();
        setTitleBar(ResourceUtils.getLocalizedString("caveman_forget_password"), true);
        // findAndTagView tags the button so onViewClick can recognize it, and the reference is
        // kept for the countdown.
        this.sendCodeButton = findAndTagView("btn_get_verify_code");
        bindClick(this.sendCodeButton);
        bindClick(findAndTagView("btn_next"));
        this.emailInput = findViewByName("edt_email");
        this.captchaInput = findViewByName("edt_verify_code");
    }

    @Override
    protected PassphrasePresenter createPresenter() {
        return new PassphrasePresenter();
    }

    @Override
    public void showPassphrase(CavemanGamePassphrasePojo cavemanGamePassphrasePojo) {
        // The email is read when the presenter answers, so it reflects the field's current text.
        // The reset dialog is shown before this one is dismissed.
        new ResetPwdDialog(this.activity, this.emailInput.getText().toString(), cavemanGamePassphrasePojo.getPassphrase()).show();
        dismiss();
    }

    @Override
    protected String getLayoutName() {
        return "caveman_layout_forget_pwd";
    }
}
