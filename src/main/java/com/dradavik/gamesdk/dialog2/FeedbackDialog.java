/*
 * Collects an email address and feedback text and sends them through a BindPresenter. A tap on the
 * submit button runs submitFeedback, which checks the email first and then the text, and shows a
 * toast naming the first problem. On success the presenter calls onFeedbackSent, which shows a
 * success toast and closes the dialog. The other UserInfoView callbacks have empty bodies here.
 */
package com.dradavik.gamesdk.dialog2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dradavik.gamesdk.dialog.BasePresenterDialog;
import com.dradavik.gamesdk.presenter.BindPresenter;
import com.dradavik.gamesdk.mvp.view.UserInfoView;
import com.dradavik.gamesdk.pojo.CavemanGameUserInfoPojo;
import com.dradavik.gamesdk.tools.FileStorage;
import com.dradavik.gamesdk.tools.ResourceUtils;

public class FeedbackDialog extends BasePresenterDialog<BindPresenter> implements UserInfoView {
    public FeedbackDialog(Context context) {
        super(context);
        applyWindowAnimation();
    }

    /**
     * The inputs are looked up by name on each submit rather than kept in fields. An invalid email
     * stops the submit before the feedback text is checked. For example, an empty email with
     * filled text shows only caveman_email_invalid.
     */
    private void submitFeedback() {
        EditText emailInput = findViewByName("edt_email");
        EditText feedbackInput = findViewByName("edt_feedback");
        if (!FileStorage.isValidEmail(emailInput.getText().toString())) {
            showToastRes("caveman_email_invalid");
        } else if (TextUtils.isEmpty(feedbackInput.getText().toString())) {
            showToastRes("caveman_feedback_empty");
        } else {
            getPresenter().sendFeedback(emailInput.getText().toString(), feedbackInput.getText().toString());
        }
    }

    @Override
    protected void onViewClick(View view) {
        if (view.getTag() != null) {
            // The base class handles the tap first, for example for views bound by setTitleBar,
            // and then this dialog checks for its own submit tag.
            super.onViewClick(view);
            String tag = view.getTag().toString();
            char c = 65535;
            // Only "btn_submit" sets c to 0. Any other tag leaves 65535 and skips submitFeedback.
            if (tag.hashCode() == -1037230245 && tag.equals("btn_submit")) {
                c = 0;
            }
            if (c == 0) {
                submitFeedback();
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onFeedbackSent() {
        showToastRes("caveman_feedback_submit_success");
        dismiss();
    }

    @Override
    public void showErrorText(String str) {
    }

    @Override
    protected void initLoading() {
        super.initLoading();
        // Uses the localized title. The true flag goes to the base class's title bar setup.
        setTitleBar(ResourceUtils.getLocalizedString("caveman_feed_back_title"), true);
        bindClick(findAndTagView("btn_submit"));
    }

    @Override
    protected BindPresenter createPresenter() {
        return new BindPresenter();
    }

    @Override
    public void onFacebookBindSuccess(CavemanGameUserInfoPojo cavemanGameUserInfoPojo) {
    }

    @Override
    public void onBindSuccess(CavemanGameUserInfoPojo cavemanGameUserInfoPojo) {
    }

    @Override
    public void onSignInStarted() {
    }

    @Override
    public void onUserInfoLoaded(CavemanGameUserInfoPojo cavemanGameUserInfoPojo) {
    }

    @Override
    public void onUserInfoFailed() {
    }

    @Override
    protected String getLayoutName() {
        return "caveman_layout_feedback";
    }
}
