/*
 * Drives the email password-recovery flow in three requests. requestCode asks the server to email
 * a code, and verifyCode trades email and code for a passphrase that the view displays.
 * resetPassword then sends the email, the passphrase and the new password. Each success reaches
 * the view through the proxy, so a view detached while a request is in flight is skipped with a
 * logged error instead of being called.
 */
package com.dradavik.gamesdk.presenter;

import com.dradavik.gamesdk.http.ApiEndpoints;
import com.dradavik.gamesdk.http.HttpHelper;
import com.dradavik.gamesdk.http.HttpResult;
import com.dradavik.gamesdk.net.http.DialogHttpCallBack;
import com.dradavik.gamesdk.mvp.BasePresenter;
import com.dradavik.gamesdk.mvp.view.PassphraseView;
import com.dradavik.gamesdk.pojo.CavemanGamePassphrasePojo;

import java.util.HashMap;

public class PassphrasePresenter extends BasePresenter<PassphraseView> {

    public void requestCode(String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("type", "3");
        // getActivity is called on the proxy when the request starts, so attachView must have run
        // first. The request also sends a fixed type of "3".
        HttpHelper.post(ApiEndpoints.EMAIL_SEND_CODE_URL, params, new DialogHttpCallBack<String>(getViewProxy().getActivity(), true) {
            @Override
            public void onSuccess(HttpResult<String> result) {
                getViewProxy().onCodeSent();
            }
        });
    }

    public void verifyCode(String email, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("code", code);
        HttpHelper.post(ApiEndpoints.EMAIL_VERIFY_CODE_URL, params, new DialogHttpCallBack<CavemanGamePassphrasePojo>(getViewProxy().getActivity(), true) {
            @Override
            public void onSuccess(HttpResult<CavemanGamePassphrasePojo> result) {
                getViewProxy().showPassphrase(result.getData());
            }
        });
    }

    public void resetPassword(String email, String passphrase, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("passphrase", passphrase);
        params.put("password", password);

        HttpHelper.post(ApiEndpoints.RETRIEVE_PASSWORD_URL, params, new DialogHttpCallBack<CavemanGamePassphrasePojo>(getViewProxy().getActivity(), true) {
            @Override
            public void onSuccess(HttpResult<CavemanGamePassphrasePojo> result) {
                getViewProxy().onPasswordReset();
            }

        });

    }


}
