/*
 * Runs every sign-in route of the login dialog and funnels each success into one shared finish
 * step. Facebook and Google first obtain a provider token through the listener fields, which are
 * attached just before each sign-in starts, and then exchange that token with the backend. Email
 * sign-in, email sign-up and a new guest go to the backend directly, while a cached guest skips
 * the network entirely. Each success records a numeric login type in UserManager and calls
 * handleLoginSuccess, which stores ids and tokens, tracks the event, marks the session signed in,
 * notifies the view and the game, and closes all SDK dialogs. detachView releases both provider
 * managers.
 */
package com.dradavik.gamesdk.presenter;

import com.dradavik.gamesdk.context.CallbackRegistry;
import com.dradavik.gamesdk.context.StoragePaths;
import com.dradavik.gamesdk.http.ApiEndpoints;
import com.dradavik.gamesdk.http.HttpResult;
import com.dradavik.gamesdk.http.HttpHelper;
import com.dradavik.gamesdk.net.http.DialogHttpCallBack;
import com.dradavik.gamesdk.manager.AdjustTracker;
import com.dradavik.gamesdk.manager.DialogManager;
import com.dradavik.gamesdk.manager.FacebookManager;
import com.dradavik.gamesdk.manager.GoogleSignInManager;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.mvp.BasePresenter;
import com.dradavik.gamesdk.mvp.view.ProgressView;
import com.dradavik.gamesdk.open.LoginUserInfo;
import com.dradavik.gamesdk.pojo.CavemanGameGuestInfoPojo;
import com.dradavik.gamesdk.pojo.CavemanGameLoginPojo;
import com.dradavik.gamesdk.tools.ResourceUtils;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;

import java.util.HashMap;

public class LoginDialogPresenter extends BasePresenter<ProgressView> {

    public void loginWithFacebook() {
        // The listener is set before the sign-in call because the manager reports start, success
        // and error to whatever listener it holds; a successful Facebook login continues in
        // loginWithFacebookToken.
        FacebookManager.getInstance().setLoginListener(facebookCallback);
        FacebookManager.getInstance().loginWithFacebook(getViewProxy().getActivity());
    }

    public void loginWithGoogle() {
        // Same ordering as the Facebook route; a successful Google sign-in continues in
        // loginWithGoogleToken with the account's ID token.
        GoogleSignInManager.getInstance().setListener(googleCallback);
        GoogleSignInManager.getInstance().signIn(getViewProxy().getActivity());
    }

    public void loginWithEmail(String email, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        HttpHelper.post(ApiEndpoints.EMAIL_SIGN_IN_URL, params,
                new DialogHttpCallBack<CavemanGameLoginPojo>(getViewProxy().getActivity(), true) {
                    @Override
                    public void onSuccess(HttpResult<CavemanGameLoginPojo> result) {
                        // Login type 1 is shared by email sign-in and email sign-up.
                        UserManager.getInstance().setLoginType(1);
                        handleLoginSuccess(result.getData());
                    }
                });
    }

    public void loginAsGuest() {
        CavemanGameGuestInfoPojo guestPojo = UserManager.getInstance().getGuestInfo();
        // A fresh guest account is requested when nothing is cached or the cached record reports
        // itself invalid; otherwise the cached ids are reused with no request.
        if (guestPojo == null || guestPojo.isInvalid()) {
            HttpHelper.post(ApiEndpoints.GUEST_SIGN_IN_URL, null,
                    new DialogHttpCallBack<CavemanGameLoginPojo>(getViewProxy().getActivity(), true) {
                        @Override
                        public void onSuccess(HttpResult<CavemanGameLoginPojo> result) {
                            CavemanGameLoginPojo rPojo = result.getData();
                            // The new guest record keeps game_user_token as its user token and
                            // access_token as its session token, the mapping that the cached
                            // branch below reverses.
                            CavemanGameGuestInfoPojo gPojo = new CavemanGameGuestInfoPojo();
                            gPojo.setUserID(rPojo.getUser_id());
                            gPojo.setUserToken(rPojo.getGame_user_token());
                            gPojo.setSessionToken(rPojo.getAccess_token());
                            // Saving before handleLoginSuccess lets the next loginAsGuest take the
                            // cached branch.
                            UserManager.getInstance().saveGuestInfo(gPojo);
                            UserManager.getInstance().setLoginType(2);
                            handleLoginSuccess(rPojo);
                        }
                    });
        } else {
            // Rebuilds a response-shaped object from the cached guest so handleLoginSuccess sees
            // the same fields as after a fresh request: the user token goes back into
            // game_user_token and the session token into access_token.
            CavemanGameLoginPojo pojo = new CavemanGameLoginPojo();
            pojo.setUser_id(guestPojo.getUserID());
            pojo.setGame_user_token(guestPojo.getUserToken());
            pojo.setAccess_token(guestPojo.getSessionToken());
            // Flag 2 makes handleLoginSuccess track a login rather than a registration for a
            // returning guest.
            pojo.setUser_flag(2);
            UserManager.getInstance().setLoginType(2);
            handleLoginSuccess(pojo);
        }
    }

    public void signUpWithEmail(String email, String password, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("code", code);
        HttpHelper.post(ApiEndpoints.EMAIL_SIGN_UP_URL, params,
                new DialogHttpCallBack<CavemanGameLoginPojo>(getViewProxy().getActivity(), true) {
                    @Override
                    public void onSuccess(HttpResult<CavemanGameLoginPojo> result) {
                        UserManager.getInstance().setLoginType(1);
                        // The success toast is shown before handleLoginSuccess dismisses the
                        // dialogs.
                        getViewProxy().showToast(ResourceUtils.getLocalizedString("caveman_sign_up_success"));
                        handleLoginSuccess(result.getData());
                    }
                });
    }

    /**
     * Type "1" is sent with the address. On success only onCodeSent is called; no login happens
     * here.
     */
    public void requestEmailCode(String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("type", "1");
        HttpHelper.post(ApiEndpoints.EMAIL_SEND_CODE_URL, params,
                new DialogHttpCallBack<String>(getViewProxy().getActivity(), true) {
                    @Override
                    public void onSuccess(HttpResult<String> result) {
                        getViewProxy().onCodeSent();// 发送验证码成功
                    }
                });
    }

    private void loginWithGoogleToken(String token) {
        HashMap<String, String> params = new HashMap<>();
        // The Google account's ID token is sent under id_token; login type 3 marks this route.
        params.put("id_token", token);
        HttpHelper.post(ApiEndpoints.GOOGLE_SIGN_IN_URL, params,
                new DialogHttpCallBack<CavemanGameLoginPojo>(getViewProxy().getActivity(), true) {
                    @Override
                    public void onSuccess(HttpResult<CavemanGameLoginPojo> result) {
                        UserManager.getInstance().setLoginType(3);
                        handleLoginSuccess(result.getData());
                    }
                });
    }

    private void loginWithFacebookToken(String token) {
        HashMap<String, String> params = new HashMap<>();
        // The Facebook access token is sent under the same id_token key as the Google route; login
        // type 4 marks this route.
        params.put("id_token", token);
        HttpHelper.post(ApiEndpoints.FACEBOOK_SIGN_IN_URL, params,
                new DialogHttpCallBack<CavemanGameLoginPojo>(getViewProxy().getActivity(), true) {
                    @Override
                    public void onSuccess(HttpResult<CavemanGameLoginPojo> result) {
                        UserManager.getInstance().setLoginType(4);
                        handleLoginSuccess(result.getData());
                    }
                });
    }

    private GoogleSignInManager.SignInListener googleCallback = new GoogleSignInManager.SignInListener() {
        @Override
        public void onSignInStart() {
            super.onSignInStart();
            // Success and error below both call hideLoading on the view.
            getViewProxy().onSignInStarted();
        }

        @Override
        public void onSignInSuccess(GoogleSignInAccount account) {
            super.onSignInSuccess(account);
            getViewProxy().hideLoading();
            // The provider step ends here; the ID token is then exchanged with the backend, whose
            // reply goes through handleLoginSuccess.
            loginWithGoogleToken(account.getIdToken());
        }

        @Override
        public void onSignInError(ApiException apiException, String logMessage) {
            super.onSignInError(apiException, logMessage);
            getViewProxy().hideLoading();
            // The toast text is the log message passed in by GoogleSignInManager.
            getViewProxy().showToast(logMessage);
        }
    };

    private FacebookManager.LoginListener facebookCallback = new FacebookManager.LoginListener() {
        @Override
        public void onLoginStart() {
            super.onLoginStart();
            getViewProxy().onSignInStarted();
        }

        @Override
        public void onLoginSuccess(LoginResult result) {
            super.onLoginSuccess(result);
            getViewProxy().hideLoading();
            // result.getAccessToken() must be non-null here; its token string is what the backend
            // receives.
            String accessToken = result.getAccessToken().getToken();
            loginWithFacebookToken(accessToken);
        }

        @Override
        public void onLoginError(Exception e) {
            super.onLoginError(e);
            getViewProxy().hideLoading();
            // The exception's localized message is shown as the toast text.
            getViewProxy().showToast(e.getLocalizedMessage());
        }
    };

    @Override
    public void detachView() {
        // Both provider managers are released before the base detach runs, while the view is still
        // attached.
        GoogleSignInManager.getInstance().release();
        FacebookManager.getInstance().release();
        super.detachView();
    }

    private void handleLoginSuccess(CavemanGameLoginPojo pojo) {
        UserManager um = UserManager.getInstance();
        // Tokens are stored crosswise: UserManager's user token comes from access_token and its
        // session token from game_user_token. RolePresenter later reads the user token for
        // questionnaire links and duration uploads.
        um.setUserId(pojo.getUser_id());
        um.setUserToken(pojo.getAccess_token());
        um.setSessionToken(pojo.getGame_user_token());

        // user_flag 1 tracks a registration with the response's reg_type, 2 tracks a login, and
        // any other value tracks nothing.
        if (pojo.getUser_flag() == 1) {
            AdjustTracker.trackRegister(pojo.getReg_type());
        } else if (pojo.getUser_flag() == 2) {
            AdjustTracker.trackLogin();
        }
        // OtherPresenter opens the user center and feedback dialogs only while this flag is true.
        StoragePaths.isSignedIn = true;
        // The flag is set before onFinished and the game's login callback, so code running in
        // either already sees the signed-in state.
        getViewProxy().onFinished();

        // Code 0 is the success code; OtherPresenter.startLogin sends 1 with an error message when
        // the SDK is not initialized.
        CallbackRegistry.notifyLogin(0, LoginUserInfo.getLoginUserInfo());
        // Dialogs are dismissed last, after the view and game callbacks have run.
        DialogManager.getInstance().dismissAll();
    }
}
