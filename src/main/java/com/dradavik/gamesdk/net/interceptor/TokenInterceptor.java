/*
 * Sets a Bearer token on requests sent through HttpManager's client and recovers from HTTP 401
 * replies. On a 401 it checks under a lock whether the token that was sent is still the stored
 * one. If it is, it refreshes the token with a separate client and retries; if not, it retries
 * with the stored token. When no refresh is possible, or the server answers 402, the reply becomes
 * a 200 carrying ApiEndpoints.TOKEN_INVALID_JSON, so callers receive it through normal JSON
 * parsing rather than as an HTTP error.
 */
package com.dradavik.gamesdk.net.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.dradavik.gamesdk.manager.UserManager;
import com.dradavik.gamesdk.http.ApiEndpoints;
import com.dradavik.gamesdk.http.HttpResult;
import com.dradavik.gamesdk.net.http.HttpManager;
import com.dradavik.gamesdk.pojo.CavemanGameRefreshTokenPojo;
import com.dradavik.gamesdk.tools.SdkLogger;
import com.dradavik.gamesdk.tools.SignUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TokenInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        String accessToken = UserManager.getInstance().getUserToken();
        Request request = chain.request();
        // A request that carries a non-empty token query parameter keeps that token and gets no
        // header here.
        if (TextUtils.isEmpty(request.url().queryParameter("token"))) {
            request = request.newBuilder()
                    .header("Authorization", "Bearer " + accessToken)
                    .build();
        }

        Response response = chain.proceed(request);
        if (isUnauthorized(response)) {
            Log.d("TokenInterceptor", "自动刷新Token,然后重新请求数据");
            // HttpManager builds one interceptor, so concurrent 401s on its client queue here: the
            // first one refreshes, and the later ones find the stored token changed and take the
            // else branch.
            synchronized (this) {
                String currentToken = UserManager.getInstance().getUserToken();
                // The sent token is the full header value, with its "Bearer " prefix, or else the
                // query parameter; that is why the test below uses contains rather than equals,
                // e.g. "Bearer abc" contains the stored "abc".
                String requestToken = request.header("Authorization");
                if (TextUtils.isEmpty(requestToken)) {
                    requestToken = request.url().queryParameter("token");
                }
                // With no stored token or none sent, there is nothing to compare or refresh, so
                // the reply is rewritten as token-invalid.
                if (TextUtils.isEmpty(currentToken) || TextUtils.isEmpty(requestToken)) {
                    return buildOkResponse(response);
                }
                if (requestToken.contains(currentToken)) {
                    //1. getToken
                    String newToken = refreshToken();
                    if (TextUtils.isEmpty(newToken)) {
                        return buildOkResponse(response);
                    }
                    //2. rebuild request
                    Request newRequest = chain.request().newBuilder()
                            .header("Authorization", "Bearer " + newToken)
                            .build();
                    SdkLogger.debug("update token");
                    // OkHttp requires the previous response to be closed before proceed is called
                    // again on the same chain.
                    response.close();
                    //3. re request
                    response = chain.proceed(newRequest);
                } else {
                    // token was already refreshed by another request: re request with it
                    Request newRequest = chain.request().newBuilder()
                            .header("Authorization", "Bearer " + currentToken)
                            .build();
                    SdkLogger.debug("token has update");
                    response.close();
                    response = chain.proceed(newRequest);
                }
            }
        }


        // A 402, first or after the retry, gets the same token-invalid body without a refresh.
        if (isPaymentRequired(response)) {
            return buildOkResponse(response);
        }

        return response;
    }


    // Replaces the response with a 200 carrying the token-invalid JSON body
    private Response buildOkResponse(Response response) {
        ResponseBody responseBody = ResponseBody.create(response.body().contentType(), ApiEndpoints.TOKEN_INVALID_JSON);
        response.close();
        return response.newBuilder()
                .body(responseBody)
                .code(200)
                .build();
    }

    private boolean isUnauthorized(Response response) {
        return response.code() == 401;
    }

    private boolean isPaymentRequired(Response response) {
        return response.code() == 402;
    }


    /**
     * Returns "" when the call fails, the server answers 402, or no data comes back, and intercept
     * then rewrites the reply as token-invalid. On success the new token is stored, so waiting
     * requests and later ones use it.
     */
    private String refreshToken() {
        HttpResult<CavemanGameRefreshTokenPojo> httpResult = postForResult(ApiEndpoints.REFRESH_TOKEN_URL, SignUtils.signParams(null), CavemanGameRefreshTokenPojo.class);
        if (httpResult == null || httpResult.getErrno() == 402 || httpResult.getData() == null) {
            return "";
        }
        String newToken = httpResult.getData().getAccess_token();
        UserManager.getInstance().setUserToken(newToken);
        return newToken;
    }

    /**
     * Uses its own client without TokenInterceptor, so the refresh request is not processed by
     * this interceptor. Returns null when no token is stored or when sending or parsing throws.
     */
    private <T> HttpResult<T> postForResult(String url, Map<String, String> params, Class<T> tClass) {
        // A fresh client is built on every call, with the same 60-second timeouts as
        // HttpManager's.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .build();
        if (null == params) {
            params = new HashMap<>();
        }
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        FormBody formBody = bodyBuilder.build();
        String accessToken = UserManager.getInstance().getUserToken();
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        }
        Request request = new Request.Builder().url(url)
                .post(formBody).
                        header("Authorization", "Bearer " + accessToken)
                .build();
        Call call = client.newCall(request);
        try {
            String result = call.execute().body().string();
            return HttpManager.parseResult(result, tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
