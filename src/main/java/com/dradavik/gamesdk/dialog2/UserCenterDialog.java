/*
 * Member center made of a side menu and a content container that swaps pages by layout name.
 * onInit asks the presenter for user info; onUserInfoLoaded caches it and shows the guest page for
 * login type 2, or the info page otherwise. onViewClick routes clicks by view tag to page
 * switches, Google or Facebook bind requests, a switch-account confirmation and feedback
 * submission. The bind success callbacks replace the current page with a freshly filled info view
 * and relabel the bind button. currentLayout, selectedMenuItem and userInfo are shared across
 * these paths.
 */
package com.dradavik.gamesdk.dialog2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavik.gamesdk.CavemanGameSdk;
import com.dradavik.gamesdk.dialog.BasePresenterDialog;
import com.dradavik.gamesdk.manager.DialogManager;
import com.dradavik.gamesdk.presenter.BindPresenter;
import com.dradavik.gamesdk.mvp.view.UserInfoView;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.pojo.CavemanGameUserInfoPojo;
import com.dradavik.gamesdk.tools.FileStorage;
import com.dradavik.gamesdk.tools.ResourceUtils;
import com.dradavik.gamesdk.view.UserCenterFrameLayout;

/**
 * 会员中心
 */
public class UserCenterDialog extends BasePresenterDialog<BindPresenter> implements UserInfoView {

    /**
     * Name of the last page shown by showInfoPage or showGuestCenter. showUserInfoView uses it as
     * the view to replace. The bind and feedback pages do not update it.
     */
    private String currentLayout;
    private UserCenterFrameLayout userCenterContainer;
    /**
     * Starts as the "user_center" menu item, so selectMenuItem always has a previous item to
     * clear.
     */
    private View selectedMenuItem;
    /**
     * Null until the first load. Later menu clicks reuse it instead of fetching again.
     */
    private CavemanGameUserInfoPojo userInfo;

    @Override
    protected BindPresenter createPresenter() {
        return new BindPresenter();
    }

    @Override
    protected void onInit() {
        super.onInit();
        getPresenter().fetchUserInfo();
    }

    @Override
    protected String getLayoutName() {
        return "caveman_layout_user_center";
    }

    @Override
    protected void initLoading() {
        super.initLoading();
        userCenterContainer = findViewByName("user_center_container");
        // Without the container no page can be shown, so the dialog closes. The return skips
        // binding the menu.
        if (userCenterContainer == null) {
            Log.e("UserCenterDialog", "userCenterContainer is null");
            showToastRes("caveman_load_view_error");
            dismiss();
            return;
        }
        bindClick(findAndTagView("user_center_close"));
        selectedMenuItem = findAndTagView("user_center");
        bindClick(selectedMenuItem);
    }

    public UserCenterDialog(Context context) {
        super(context);
        applyWindowAnimation();
    }

    @Override
    protected void onViewClick(View v) {
        // Untagged views are ignored here, so the switch below never calls toString on null.
        if (v.getTag() == null) {
            return;
        }
        switch (v.getTag().toString()) {
            case "user_center_close":
                dismiss();
                break;
            case "user_center":
                // Before the first load a click starts a new fetch. After that, the cached info is
                // rendered again with no request.
                if (userInfo == null) {
                    getPresenter().fetchUserInfo();
                } else {
                    onUserInfoLoaded(userInfo);
                }
                selectMenuItem(v);
                break;
            case "user_center_help":
                showFeedbackPage();
                selectMenuItem(v);
                break;
            case "btn_bind_account":
                showBindAccount();
                break;
            case "btn_login_out":
                showSwitchUserDialog();
                break;
            case "google_bind":
                bindGoogle();
                break;
            case "facebook_bind":
                bindFacebook();
                break;
            case "btn_submit":
                submitFeedback();
                break;
            default:
                break;
        }
    }

    private void showInfoPage() {
        View infoView = loadView("caveman_layout_user_center_info");
        if (infoView == null) {
            return;
        }
        currentLayout = "caveman_layout_user_center_info";
        fillUserInfo(infoView);
    }

    /**
     * On failure the whole dialog is closed and null is returned. Every caller checks for null and
     * stops.
     */
    private View loadView(String viewName) {
        View view = userCenterContainer.showView(viewName);
        if (view == null) {
            Log.e("UserCenterDialog", viewName + " is null");
            showToastRes("caveman_load_view_error");
            dismiss();
            return null;
        }
        return view;
    }


    private void bindFacebook() {
        // 登录并绑定Facebook
        getPresenter().loginWithFacebook();
    }

    private void bindGoogle() {
        // 登录并绑定Google
        getPresenter().loginWithGoogle();
    }

    private void showSwitchUserDialog() {
        new CustomLayoutDialog(activity, "caveman_layout_switch_user_hint", new SdkCallbackListener<String>() {
            @Override
            public void callback(int code, String data) {
                // Only code 21 from the hint dialog closes all managed dialogs and starts the
                // switch-login flow. Any other code leaves this dialog open.
                if (code == 21) {
                    DialogManager.getInstance().dismissAll();
                    CavemanGameSdk.getInstance().cavemanSdkSwitchLogin(activity);
                }
            }
        }).show();
    }

    private void showGuestCenter() {
        View view = loadView("caveman_layout_user_center_guest");
        if (view == null) {
            return;
        }
        currentLayout = "caveman_layout_user_center_guest";
        TextView tvUserId = findViewByName("tv_user_id");
        // userInfo is set here, because this page is reached only from onUserInfoLoaded after the
        // cache is filled.
        tvUserId.setText("ID:" + userInfo.getUser_id());
        bindClick(findAndTagView("btn_bind_account"));
        bindClick(findAndTagView("btn_login_out"));
    }

    private void showBindAccount() {
        View view = loadView("caveman_layout_user_center_bind");
        if (view == null) {
            return;
        }
        refreshBindState(view);
    }

    /*刷新绑定状态*/
    private void refreshBindState(View view) {
        // A flag value of 1 means linked and shows the unbind label with no click handler. Any
        // other value shows the bind label and binds the click. With no cached info, the labels
        // keep their layout text.
        setTitleBar(ResourceUtils.getLocalizedString("caveman_bind_account_title"), false);
        TextView tvBindGoogle = findAndTagView("tv_bind_google");
        TextView tvBindFacebook = findAndTagView("tv_bind_facebook");
        if (userInfo != null) {
            if (userInfo.getIs_bind_google() == 1) {
                tvBindGoogle.setText(ResourceUtils.getStringId("caveman_user_center_unbind"));
            } else {
                tvBindGoogle.setText(ResourceUtils.getStringId("caveman_user_center_bind"));
                bindClick(findAndTagView("google_bind"));
            }
            if (userInfo.getIs_bind_facebook() == 1) {
                tvBindFacebook.setText(ResourceUtils.getStringId("caveman_user_center_unbind"));
            } else {
                tvBindFacebook.setText(ResourceUtils.getStringId("caveman_user_center_bind"));
                bindClick(findAndTagView("facebook_bind"));
            }
        }
    }

    /**
     * The feedback page does not change currentLayout, so a later bind callback would replace the
     * page named there, not this one.
     */
    private void showFeedbackPage() {
        View feedbackView = loadView("caveman_layout_user_center_feedback");
        if (feedbackView == null) {
            return;
        }
        bindClick(findAndTagView("btn_submit"));
    }

    private void fillUserInfo(View infoView) {
        if (userInfo != null) {
            // user info
            ImageView ivPlatformLogo = infoView.findViewById(ResourceUtils.getIdResId("iv_platform_logo"));
            // Login types 1, 3 and 4 each get their own logo. Other values leave the layout's
            // image unchanged.
            switch (userInfo.getLogin_type()) {
                case 1:
                    ivPlatformLogo.setImageResource(ResourceUtils.getDrawableId("caveman_svg_gamebox"));
                    break;
                case 3:
                    ivPlatformLogo.setImageResource(ResourceUtils.getDrawableId("caveman_svg_google"));
                    break;
                case 4:
                    ivPlatformLogo.setImageResource(ResourceUtils.getDrawableId("caveman_svg_facebook"));
                    break;
            }
            TextView tvUserName = infoView.findViewById(ResourceUtils.getIdResId("tv_user_name"));
            tvUserName.setText(userInfo.getUser_name());
            TextView tvUserId = infoView.findViewById(ResourceUtils.getIdResId("tv_user_id"));
            tvUserId.setText("ID:" + userInfo.getUser_id());
            // click event
            View bindAccount = infoView.findViewById(ResourceUtils.getIdResId("btn_bind_account"));
            // These views are found directly on infoView rather than through findAndTagView, so
            // they are tagged by hand for onViewClick to route them.
            bindAccount.setTag("btn_bind_account");
            bindClick(bindAccount);
            View loginOut = infoView.findViewById(ResourceUtils.getIdResId("btn_login_out"));
            loginOut.setTag("btn_login_out");
            bindClick(loginOut);
        }
    }

    private void selectMenuItem(View item) {
        // Tapping the current item again changes nothing.
        if (selectedMenuItem == item) {
            return;
        }
        // A transparent color clears the old highlight before the new item gets the menu
        // background.
        selectedMenuItem.setBackgroundColor(Color.TRANSPARENT);
        item.setBackgroundResource(ResourceUtils.getDrawableId("caveman_user_menu_item_bg"));
        selectedMenuItem = item;
    }

    /*展示用户信息*/
    private void showUserInfoView(CavemanGameUserInfoPojo pojo) {
        this.userInfo = pojo;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The view is inflated without attaching. The container's replaceView puts it in place of
        // the page named by currentLayout, which keeps its old value.
        View infoView = inflater.inflate(ResourceUtils.getLayoutId("caveman_layout_user_center_info"), userCenterContainer, false);
        fillUserInfo(infoView);
        infoView.setVisibility(View.INVISIBLE);
        userCenterContainer.replaceView(currentLayout, infoView);
    }

    private void submitFeedback() {
        EditText emailText = findViewByName("edt_email");
        EditText feedbackText = findViewByName("edt_feedback");
        // The email is checked before the feedback text, so with both invalid only the email hint
        // is shown.
        if (!FileStorage.isValidEmail(emailText.getText().toString())) {
            showToastRes("caveman_email_invalid");
            return;
        }
        if (TextUtils.isEmpty(feedbackText.getText().toString())) {
            showToastRes("caveman_feedback_empty");
            return;
        }
        getPresenter().sendFeedback(emailText.getText().toString(), feedbackText.getText().toString());
    }

    /**
     * 获取用户信息 callback
     *
     * @param userInfoEntity
     */
    @Override
    public void onUserInfoLoaded(CavemanGameUserInfoPojo userInfoEntity) {
        this.userInfo = userInfoEntity;
        // The help menu item becomes clickable only after user info has arrived.
        View helpView = findAndTagView("user_center_help");
        bindClick(helpView);
        // Type 2 gets the guest page. Every other type gets the full info page.
        if (userInfoEntity.getLogin_type() == 2) {
            showGuestCenter();
        } else {
            showInfoPage();
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onSignInStarted() {
        // Loading stays up until the presenter calls hideLoading.
        showLoading();
    }

    @Override
    public void onUserInfoFailed() {

    }

    @Override
    public void showErrorText(String msg) {

    }

    @Override
    public void onBindSuccess(CavemanGameUserInfoPojo userInfoEntity) {
        showUserInfoView(userInfoEntity);
        TextView tvBindGoogle = findViewByName("tv_bind_google");
        tvBindGoogle.setText(ResourceUtils.getStringId("caveman_user_center_unbind"));
        // Retagging with an empty string makes further taps fall to the switch default, so no
        // second Google bind request is sent.
        findViewByNameWithTag("google_bind", "");
    }

    @Override
    public void onFacebookBindSuccess(CavemanGameUserInfoPojo userInfoEntity) {
        showUserInfoView(userInfoEntity);
        TextView tvBindFacebook = findViewByName("tv_bind_facebook");
        tvBindFacebook.setText(ResourceUtils.getStringId("caveman_user_center_unbind"));
        // Same retagging for Facebook: further taps do nothing.
        findViewByNameWithTag("facebook_bind", "");
    }

    @Override
    public void onFeedbackSent() {
        showToastRes("caveman_feedback_submit_success");
        dismiss();
    }

    @Override
    public void dismiss() {
        // The null check is needed because initLoading calls dismiss before the container is
        // assigned.
        if (userCenterContainer != null) {
            userCenterContainer.removeAllViews();
        }
        super.dismiss();
    }

    @Override
    public void hideLoading() {
        // Connects the view interface's hideLoading to the base dialog's dismissLoading.
        dismissLoading();
    }

}
