/*
 * Collects a new password twice and submits it with the email and passphrase given to the
 * constructor. initLoading finds and binds the views, and onViewClick routes taps by view tag to
 * submit or to one of two visibility toggles. submit checks the length and that both fields match
 * before calling the presenter's resetPassword. The presenter's success callback shows a hint and
 * closes the dialog; the other two view callbacks do nothing.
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
import com.dradavik.gamesdk.presenter.PassphrasePresenter;
import com.dradavik.gamesdk.mvp.view.PassphraseView;
import com.dradavik.gamesdk.pojo.CavemanGamePassphrasePojo;
import com.dradavik.gamesdk.tools.ResourceUtils;

/***
 * 填写密码弹窗
 */
public class ResetPwdDialog extends BasePresenterDialog<PassphrasePresenter> implements PassphraseView {

    /**
     * email and passphrase are forwarded unchanged to resetPassword. They stay null when only the
     * one-argument constructor is used.
     */
    private String email;
    private String passphrase;
    private EditText pwdInput;
    private ImageView showPwdIcon;
    private EditText verifyPwdInput;
    private ImageView showVerifyPwdIcon;

    private void submit() {
        Editable pwdStr = pwdInput.getText();
        // Length must be 6 to 16 inclusive. For example, 5 characters are rejected, 6 and 16 are
        // accepted, and 17 is rejected. The same bounds are formatted into the localized hint.
        if (TextUtils.isEmpty(pwdStr) || (pwdStr.length() < 6) || (pwdStr.length() > 16)) {
            showToast(String.format(ResourceUtils.getLocalizedString("caveman_pwd_invalid"), 6, 16));
            return;
        }
        // The fields are compared as Strings because Editable does not compare by content. Since
        // the first field already passed the length check, a match implies the confirm field is
        // valid too.
        if (!pwdInput.getText().toString().equals(verifyPwdInput.getText().toString())) {
            showToastRes("caveman_pwd_not_match");
            return;
        }
        // email and passphrase are set only by the three-argument constructor.
        getPresenter().resetPassword(email, passphrase, pwdInput.getText().toString());
    }

    private void togglePwdVisibility() {
        // The state is read from the field's input type. Only the exact VISIBLE_PASSWORD value
        // counts as shown, and any other type counts as hidden. So if the starting type differs
        // from that value, the first tap reveals the text.
        if (pwdInput.getInputType() == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            showPwdIcon.setImageResource(ResourceUtils.getDrawableId("caveman_svg_password_hide"));
            pwdInput.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
            // Changing the input type can move the caret, so it is put back after the last
            // character.
            pwdInput.setSelection(pwdInput.getText().length());
        } else {
            showPwdIcon.setImageResource(ResourceUtils.getDrawableId("caveman_svg_password_show"));
            pwdInput.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            pwdInput.setSelection(pwdInput.getText().length());
        }
    }

    /**
     * Same toggle as above, applied to the confirm field and its own icon.
     */
    private void toggleVerifyPwdVisibility() {
        if (verifyPwdInput.getInputType() == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            showVerifyPwdIcon.setImageResource(ResourceUtils.getDrawableId("caveman_svg_password_hide"));
            verifyPwdInput.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
            verifyPwdInput.setSelection(verifyPwdInput.getText().length());
        } else {
            showVerifyPwdIcon.setImageResource(ResourceUtils.getDrawableId("caveman_svg_password_show"));
            verifyPwdInput.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            verifyPwdInput.setSelection(verifyPwdInput.getText().length());
        }
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        // Routing is by the view's tag string, so every view bound to clicks here must carry a
        // tag.
        switch (v.getTag().toString()) {
            case "btn_confirm":
                submit();
                break;
            case "iv_show_pwd":
                togglePwdVisibility();
                break;
            case "iv_show_verify_pwd":
                toggleVerifyPwdVisibility();
                break;
            default:
                break;
        }
    }

    @Override
    public void showPassphrase(CavemanGamePassphrasePojo passphrasePojo) {

    }

    @Override
    public void onCodeSent() {

    }

    @Override
    public void onPasswordReset() {
        showToastRes("caveman_reset_pwd_hint");
        dismiss();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public ResetPwdDialog(Context context) {
        super(context);
    }

    @Override
    protected void initLoading() {
        super.initLoading();
        setTitleBar(ResourceUtils.getLocalizedString("caveman_forget_password"), true);
        bindClick(findAndTagView("btn_confirm"));
        pwdInput = findViewByName("edt_pwd");

        showPwdIcon = findAndTagView("iv_show_pwd");
        bindClick(showPwdIcon);

        verifyPwdInput = findViewByName("edt_verify_pwd");

        showVerifyPwdIcon = findAndTagView("iv_show_verify_pwd");
        bindClick(showVerifyPwdIcon);
    }

    @Override
    protected String getLayoutName() {
        return "caveman_layout_reset_pwd";
    }

    @Override
    protected PassphrasePresenter createPresenter() {
        return new PassphrasePresenter();
    }

    public ResetPwdDialog(Context context, String email, String passphrase) {
        // Chains to the one-argument constructor so the base dialog is built first, then stores
        // the reset data.
        this(context);
        this.email = email;
        this.passphrase = passphrase;
    }
}
