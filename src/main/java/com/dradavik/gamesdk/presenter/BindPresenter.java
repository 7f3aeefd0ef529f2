/*
 * Links a Google or Facebook account to the current user, and also loads account info and sends
 * feedback, all through HTTP calls whose results go to a UserInfoView. loginWithGoogle and
 * loginWithFacebook register a listener on the sign-in manager, sign out, then sign in. On success
 * the listener hides loading and posts the provider token to the bind endpoint. A successful bind
 * records the login type, flags the bind in SessionInfo and reports code 41 or 42 through
 * CallbackRegistry, while a failed bind reports 40. detachView releases both managers.
 */
package com.dradavik.gamesdk.presenter;

import com.dradavik.gamesdk.context.CallbackRegistry;
import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.http.ApiEndpoints;
import com.dradavik.gamesdk.http.HttpHelper;
import com.dradavik.gamesdk.http.HttpResult;
import com.dradavik.gamesdk.net.http.DialogHttpCallBack;
import com.dradavik.gamesdk.manager.FacebookManager;
import com.dradavik.gamesdk.manager.GoogleSignInManager;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.mvp.BasePresenter;
import com.dradavik.gamesdk.mvp.view.UserInfoView;
import com.dradavik.gamesdk.open.RoleInfo;
import com.dradavik.gamesdk.pojo.CavemanGameUserInfoPojo;
import com.dradavik.gamesdk.tools.Base64Utils;
import com.dradavik.gamesdk.tools.ResourceUtils;
import com.dradavik.gamesdk.tools.SdkLogger;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;

import java.util.HashMap;

public class BindPresenter extends BasePresenter<UserInfoView> {


    /**
     * On start the view shows the sign-in state, on success the ID token goes to bindGoogle, and
     * on error the message is shown both as a toast and as error text.
     */
    private GoogleSignInManager.SignInListener googleCallback = new GoogleSignInManager.SignInListener() {

        @Override
        public void onSignInStart() {
            super.onSignInStart();
            getViewProxy().onSignInStarted();
        }

        @Override
        public void onSignInSuccess(GoogleSignInAccount account) {
            super.onSignInSuccess(account);

            getViewProxy().hideLoading();

            bindGoogle(account.getIdToken());
        }

        @Override
        public void onSignInError(ApiException e, String error) {
            super.onSignInError(e, error);

            getViewProxy().hideLoading();

            getViewProxy().showToast(error);

            getViewProxy().showErrorText(error);
        }
    };

    /**
     * Same shape as the Google listener, except that the access token goes to bindFacebook and
     * errors use the exception's localized message.
     */
    private FacebookManager.LoginListener facebookCallback = new FacebookManager.LoginListener() {

        @Override
        public void onLoginStart() {
            super.onLoginStart();

            getViewProxy().onSignInStarted();
        }

        @Override
        public void onLoginSuccess(LoginResult loginResult) {
            super.onLoginSuccess(loginResult);

            getViewProxy().hideLoading();

            String fbAccessToken = loginResult.getAccessToken().getToken();

            bindFacebook(fbAccessToken);
        }

        @Override
        public void onLoginError(Exception exception) {
            super.onLoginError(exception);

            getViewProxy().hideLoading();

            getViewProxy().showToast(exception.getLocalizedMessage());
            getViewProxy().showErrorText(exception.getLocalizedMessage());
        }
    };

    public void loginWithFacebook() {

        // The listener is set before logOut and login so that callbacks raised by this login
        // reach facebookCallback.
        FacebookManager.getInstance().setLoginListener(facebookCallback);
        FacebookManager.getInstance().logOut();
        FacebookManager.getInstance().loginWithFacebook(getViewProxy().getActivity());
    }

    public void fetchUserInfo(){
        HashMap<String, String> params = new HashMap<>();
        // The stored login type is sent as a string, e.g. 3 becomes "3".
        params.put("login_type", "" + UserManager.getInstance().getLoginType());
        HttpHelper.get(ApiEndpoints.ACCOUNT_INFO_URL, params, new DialogHttpCallBack<CavemanGameUserInfoPojo>(getViewProxy().getActivity(),true) {
            @Override
            public void onSuccess(HttpResult<CavemanGameUserInfoPojo> result) {

                // The response data goes straight to the view; on failure the base callback
                // handles the error first, then the view is told.
                getViewProxy().onUserInfoLoaded(result.getData());
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);

                getViewProxy().onUserInfoFailed();
            }
        });
    }

    public void loginWithGoogle() {

        // Same order as loginWithFacebook: listener first, then sign-out, then sign-in from the
        // view's activity.
        GoogleSignInManager.getInstance().setListener(googleCallback);
        GoogleSignInManager.getInstance().signOut();
        GoogleSignInManager.getInstance().signIn(getViewProxy().getActivity());
    }

    private void bindGoogle(String token) {

        HashMap<String, String> params = new HashMap<>();
        // The Google ID token is sent under the id_token key.
        params.put("id_token", token);

        HttpHelper.post(ApiEndpoints.BIND_GOOGLE_URL, params, new DialogHttpCallBack<CavemanGameUserInfoPojo>(getViewProxy().getActivity(),true) {
            @Override
            public void onSuccess(HttpResult<CavemanGameUserInfoPojo> result) {

                // record Google as the login type
                UserManager.getInstance().setLoginType(3);


                getViewProxy().showToast(ResourceUtils.getLocalizedString("caveman_bind_success"));

                getViewProxy().onBindSuccess(result.getData());


                // Marks Google as bound in the session's bind info after the view has been told.
                SessionInfo.getInstance().getBindUserInfo().setGoogleBind(true);

                SdkLogger.info("google bind success");

                // 41: Google bind succeeded
                CallbackRegistry.notifyAccountBind(41, "google bind success");

            }

            @Override
            public void onFailure(Exception error) {
                // super.onFailure runs first, then the error text goes to the view, and code 40
                // with the same message goes to the registered callbacks.
                super.onFailure(error);

                String errorMsg = error.getLocalizedMessage();
                SdkLogger.info("google bind error--->" + errorMsg);
                getViewProxy().showErrorText(errorMsg);

                // 40: bind failed
                CallbackRegistry.notifyAccountBind(40, errorMsg);
            }
        });
    }


    @Override
    public void detachView() {
        // Both sign-in managers are released before the base detach, because their listeners call
        // getViewProxy on this presenter.
        GoogleSignInManager.getInstance().release();
        FacebookManager.getInstance().release();
        super.detachView();
    }

    private void bindFacebook(String accessToken) {
        HashMap<String, String> params = new HashMap<>();
        // The Facebook access token is sent under the same id_token key as the Google ID token.
        params.put("id_token", accessToken);

        HttpHelper.post(ApiEndpoints.BIND_FACEBOOK_URL, params, new DialogHttpCallBack<CavemanGameUserInfoPojo>(getViewProxy().getActivity(),true) {
            @Override
            public void onSuccess(HttpResult<CavemanGameUserInfoPojo> result) {

                // record Facebook as the login type
                UserManager.getInstance().setLoginType(4);


                getViewProxy().showToast(ResourceUtils.getLocalizedString("caveman_bind_success"));

                getViewProxy().onFacebookBindSuccess(result.getData());

                // Marks Facebook as bound in the session's bind info, after the view update and
                // before code 42 is reported.
                SessionInfo.getInstance().getBindUserInfo().setFacebookBind(true);

                SdkLogger.info("facebook bind success");
                // 42: Facebook bind succeeded
                CallbackRegistry.notifyAccountBind(42,"facebook bind success");


            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);

                String errorMsg = error.getLocalizedMessage();

                SdkLogger.info("facebook bind error--->" + errorMsg);

                getViewProxy().showErrorText(errorMsg);

                // 40: bind failed
                CallbackRegistry.notifyAccountBind(40,errorMsg);
            }
        });
    }

    public void sendFeedback(String email, String content) {
        HashMap<String, String> params = new HashMap<>();

        params.put("email", email);
        // Only the content is Base64-encoded; the email is sent as entered.
        params.put("content", Base64Utils.encodeBase64(content));

        RoleInfo roleInfo = SessionInfo.getInstance().roleInfo;
        // Server and role fields are added only once a role has been set in SessionInfo; otherwise
        // the request carries just email and content.
        if (roleInfo != null) {
            params.put("server_id", roleInfo.getServerID());
            params.put("server_name", roleInfo.getServerName());
            params.put("role_id", roleInfo.getRoleId());
            params.put("role_name", roleInfo.getRoleName());
        }

        // Only success is overridden, so failures are left to DialogHttpCallBack's own handling
        // and the view gets no feedback callback.
        HttpHelper.post(ApiEndpoints.FEEDBACK_URL, params, new DialogHttpCallBack<String>(getViewProxy().getActivity(),true) {
            @Override
            public void onSuccess(HttpResult<String> result) {

                getViewProxy().onFeedbackSent();
            }
        });
    }

}
