/*
 * Sends HTTP requests through one shared OkHttpClient, with TokenInterceptor adding authorization.
 * get and postJson build a query URL or a JSON body and enqueue the call. They pass the body or
 * error to notifySuccess or notifyError, which post to the main thread and report onNoNetwork
 * instead when the device is offline. postForm runs a form POST synchronously and decodes it with
 * parseResult, which TokenInterceptor's refresh call also uses. The private constructor builds the
 * client, so getInstance must run before it is used; the static entry points do this themselves.
 */
package com.dradavik.gamesdk.net.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dradavik.gamesdk.context.ApplicationHolder;
import com.dradavik.gamesdk.error.ResultException;
import com.dradavik.gamesdk.http.ApiEndpoints;
import com.dradavik.gamesdk.http.HttpResult;
import com.dradavik.gamesdk.net.interceptor.TokenInterceptor;
import com.dradavik.gamesdk.tools.JsonUtils;
import com.dradavik.gamesdk.tools.NetworkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton around one OkHttpClient. Asynchronous calls report to RequestCallback on the main
 * thread.
 */
public class HttpManager {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile HttpManager instance;

    /**
     * Written only by notifySuccess on the main thread; notifyError reads connectivity into its
     * own local of the same name.
     */
    private boolean networkAvailable;

    /**
     * Static but assigned in the private constructor, so it exists only once getInstance has run.
     */
    private static OkHttpClient client;

    private Handler mainHandler;

    private HttpManager() {
        // Every call on this client, including postForm, goes through TokenInterceptor, which sets
        // the Authorization header and rewrites 401 and 402 replies.
        client = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(new TokenInterceptor())
                .build();
         mainHandler = new Handler(Looper.getMainLooper());
    }
    /**
     * onSuccess gets the raw body, and onError gets a tip and a cause. When the device is offline,
     * onNoNetwork gets the no-network tip in both arguments.
     */
    public interface RequestCallback {
        void onSuccess(String response);

        void onError(String errorMessage, Exception exception);

        void onNoNetwork(String tip, String message);
    }



    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Transport failures pass OkHttp's IOException to notifyError; a non-2xx status or a failed
     * body read becomes ResultException(-103) with the operate-failed tip.
     */
    private void enqueueGet(String url, Map<String, String> params, RequestCallback callback) {
        if (null == params) {
            // An empty map makes buildUrl return the URL unchanged.
            params = new HashMap<>();
        }
        String fullUrl = buildUrl(url, params);
        Request request = new Request.Builder()
                .url(fullUrl)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyError(ApiEndpoints.OPERATE_FAILED_TIP, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        // string() reads the whole body and closes it, and the return skips the
                        // error path below.
                        String result = response.body().string();
                        notifySuccess(result, callback);
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Closes a response whose body was not consumed, releasing its connection.
                response.close();
                ResultException resultException = new ResultException(-103, ApiEndpoints.OPERATE_FAILED_TIP);
                notifyError(ApiEndpoints.OPERATE_FAILED_TIP, resultException, callback);
            }
        });
    }

    /**
     * params is serialized as given, with no empty-map substitution; failures are reported the
     * same way as in enqueueGet.
     */
    private void enqueuePostJson(String url, Map<String, String> params, RequestCallback callback) {
        String json = JsonUtils.toJson(params);
        Request request = buildJsonRequest(url, json);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyError(ApiEndpoints.OPERATE_FAILED_TIP, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        notifySuccess(result, callback);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                response.close();
                ResultException resultException = new ResultException(-103, ApiEndpoints.OPERATE_FAILED_TIP);
                notifyError(ApiEndpoints.OPERATE_FAILED_TIP, resultException, callback);
            }
        });
    }

    public static void get(String url, Map<String, String> params, RequestCallback callback) {
        getInstance().enqueueGet(url, params, callback);
    }

    public static void postJson(String url, Map<String, String> params, RequestCallback callback) {
        getInstance().enqueuePostJson(url, params, callback);
    }

    private void notifyError(final String error, final Exception e, final RequestCallback callback) {
        // Connectivity is checked on the OkHttp thread before posting; offline devices get
        // onNoNetwork instead of onError.
        final boolean networkAvailable = NetworkUtils.isNetworkAvailable(ApplicationHolder.getInstance().getApplication());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any exception thrown by the callback is caught and discarded on the main thread.
                if (callback != null) {
                    try {
                        if (networkAvailable) {
                            callback.onError(error, e);
                        } else {
                            callback.onNoNetwork(ApiEndpoints.NO_NETWORK_TIP, ApiEndpoints.NO_NETWORK_TIP);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Only the raw body is passed on; parsing it is left to the callback.
     */
    private void notifySuccess(final String result, final RequestCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        // Checked again on the main thread: a body that arrived is reported as
                        // onNoNetwork if the network has gone by now.
                        networkAvailable = NetworkUtils.isNetworkAvailable(ApplicationHolder.getInstance().getApplication());
                        if (networkAvailable) {
                            callback.onSuccess(result);
                        } else {
                            callback.onNoNetwork(ApiEndpoints.NO_NETWORK_TIP, ApiEndpoints.NO_NETWORK_TIP);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Posts the JSON text as the body, declared as UTF-8 application/json.
     */
    private Request buildJsonRequest(String url, String json) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        return new Request.Builder()
                .url(url)
                .post(body)
                .build();
    }

    private static String buildUrl(String url, Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder(url);
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (isFirst && !url.contains("?")) {
                isFirst = false;
                stringBuilder.append("?");
            } else {
                stringBuilder.append("&");
            }
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(Uri.encode(entry.getValue()));
        }
        return stringBuilder.toString();
    }

    /**
     * Blocks the calling thread until the reply arrives. Null values are sent as empty strings,
     * the HTTP status is not checked, and any exception, including a JSONException rethrown by
     * parseResult, ends in null.
     */
    public <T> HttpResult<T> postForm(String url, Map<String, String> params, Class<T> tClass) {
        if (null == params) {
            params = new HashMap<>();
        }
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        FormBody formBody = bodyBuilder.build();
        Request request = new Request.Builder().url(url).post(formBody).build();
        Call call = client.newCall(request);
        try {
            String result = call.execute().body().string();
            return parseResult(result, tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a body that is not a JSON object, and otherwise a result whose errno the
     * caller must check, since no code is rejected here. Unlike BaseHttpCallBack, "[]" and "{}"
     * are decoded rather than treated as empty. A missing "data" key throws the JSONException
     * unchecked.
     */
    public static <T> HttpResult<T> parseResult(String response, Class<T> clazz) {
        try {
            JSONObject jsonObject = JsonUtils.parseJsonObject(response);
            if (jsonObject == null) {
                return null;
            }
            HttpResult<T> result = new HttpResult<>();
            int code = jsonObject.getInt("code");
            String returnMessage = jsonObject.getString("message");
            result.setErrno(code);
            result.setMsg(returnMessage);
            String data = jsonObject.getString("data");
            if (TextUtils.isEmpty(data)) {
                result.setData(null);
            } else {
                T resultData;
                if (clazz == String.class) {
                    resultData = (T) data;
                } else {
                    resultData = JsonUtils.fromJson(data, clazz);
                }
                result.setData(resultData);
            }
            return result;
        } catch (JSONException e) {
            // The JSONException leaves this method unchanged and undeclared, so callers catch it
            // only through a catch of Exception, as postForm and TokenInterceptor.postForResult
            // do.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        // The cast to E is erased at runtime, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)".
        throw (E) throwable;
    }
}
