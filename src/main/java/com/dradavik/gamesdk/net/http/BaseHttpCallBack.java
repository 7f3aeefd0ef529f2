/*
 * Turns a raw server reply into a typed HttpResult for subclasses. onRequest renames every
 * parameter with a "caveman_" prefix and signs the map. onResponse reads code, message and data,
 * deserializes data into the subclass's type argument and calls onSuccess, sending every error to
 * onFailure. onFailure logs each error, and for server code 402 it clears the user, closes dialogs
 * and moves the SDK to switch login or logout.
 */
package com.dradavik.gamesdk.net.http;

import android.app.Activity;
import android.text.TextUtils;

import com.dradavik.gamesdk.CavemanGameSdk;
import com.dradavik.gamesdk.error.ResultException;
import com.dradavik.gamesdk.manager.DialogManager;
import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.http.HttpResult;
import com.dradavik.gamesdk.tools.DuplicateRequestFilter;
import com.dradavik.gamesdk.tools.JsonUtils;
import com.dradavik.gamesdk.tools.ResourceUtils;
import com.dradavik.gamesdk.tools.SdkLogger;
import com.dradavik.gamesdk.tools.SignUtils;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseHttpCallBack<T> implements HttpCallBack {


    @Override
    public void onRequest(String url, Map<String, String> params) {
        // A null map has nothing to rename and goes straight to signing.
        if (null == params) {
            SignUtils.signParams(params);
            return;
        }
        // prefix every parameter name with "caveman_" before signing
        Map<String, String> newParams = new HashMap<>();
        for (String key : params.keySet()) {
            newParams.put("caveman_" + key, params.get(key));
        }
        // The caller's own map is rewritten in place, so after this call {uid=7} has become
        // {caveman_uid=7} for whoever sends the request.
        params.clear();
        params.putAll(newParams);
        SignUtils.signParams(params);
    }

    @Override
    public void onFailure(Exception e) {
        SdkLogger.error(e.getLocalizedMessage());
        if (e instanceof ResultException) {
            ResultException resultException = (ResultException) e;
            // Only server code 402 triggers the session reset; every other code is just logged
            // here.
            if (resultException.getErrorCode() == 402) {
                UserManager.getInstance().clearUser();
                if (UserManager.getInstance().getLoginType() == 2) {
                    UserManager.getInstance().deleteGuestInfo();
                }
                DialogManager.getInstance().dismissAll();
                DuplicateRequestFilter.clearRequest("SDK_LOGIN");
                Activity activity = CavemanGameSdk.getInstance().getActivity();
                // Switching login needs an Activity, so without one the SDK logs out instead.
                if (activity == null) {
                    CavemanGameSdk.getInstance().cavemanSdkLoginOut();
                } else {
                    CavemanGameSdk.getInstance().cavemanSdkSwitchLogin(activity);
                }
            }
        }
    }

    public abstract void onSuccess(HttpResult<T> result);

    /**
     * Any exception in this method goes to onFailure, including a JSONException for a missing code
     * or message and anything thrown by onSuccess itself.
     */
    @Override
    public void onResponse(String response) {
        SdkLogger.debug("onResponse--->" + response);
        HttpResult<T> result = new HttpResult<>();
        try {
            JSONObject jsonObject = JsonUtils.parseJsonObject(response);
            // A body that does not parse as a JSON object fails with code 1002 before any field is
            // read.
            if (jsonObject == null) {
                String errorMsg = ResourceUtils.getLocalizedString("caveman_json_format_error");
                onFailure(new ResultException(1002, errorMsg));
                return;
            }
            int code = jsonObject.getInt("code");
            String message = jsonObject.getString("message");
            result.setErrno(code);
            result.setMsg(message);
            // Any code other than 200 fails with the server's own code and message, e.g.
            // {"code":500,"message":"busy"} gives ResultException(500, "busy"), and data is never
            // read.
            if (code != 200) {
                ResultException resultException = new ResultException(code, message);
                onFailure(resultException);
                return;
            }
            // T is read from the generic superclass of the runtime class, so the concrete
            // subclass, including an anonymous one, must name a real class there; a type variable
            // fails the cast and ends in onFailure.
            Class<T> tClass = (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            if (tClass == null) {
                ResultException resultException = new ResultException(1001, ResourceUtils.getLocalizedString("caveman_content_is_null"));
                onFailure(resultException);
                return;
            }
            String data = jsonObject.isNull("data") ? "" : jsonObject.getString("data");
            T resultObj = null;
            // Missing, null, empty, "[]" and "{}" all mean no data: onSuccess runs with null data.
            // Only a non-empty payload that parses to null fails, with code 1000.
            if (!TextUtils.isEmpty(data) && !data.equals("[]") && !data.equals("{}")) {
                // A String target gets the data text unparsed, e.g. data {"id":1} arrives as the
                // string {"id":1}.
                if (tClass == String.class) {
                    resultObj = (T) data;
                } else {
                    resultObj = JsonUtils.fromJson(data, tClass);
                    if (resultObj == null) {
                        ResultException resultException = new ResultException(1000, ResourceUtils.getLocalizedString("caveman_content_is_null"));
                        onFailure(resultException);
                        return;
                    }
                }
            }
            result.setData(resultObj);
            onSuccess(result);
        } catch (Exception e) {
            onFailure(e);
        }
    }

}
