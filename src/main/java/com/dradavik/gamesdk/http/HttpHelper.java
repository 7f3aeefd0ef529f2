package com.dradavik.gamesdk.http;

import com.dradavik.gamesdk.error.ResultException;
import com.dradavik.gamesdk.net.http.HttpCallBack;
import com.dradavik.gamesdk.net.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Convenience helper for performing common HTTP requests (GET/POST)
 * and reporting failures as {@link ResultException}s.
 */
public class HttpHelper {

    // ========== GET ==========
    /**
     * Performs a GET request to the given URL and invokes [callback] on completion.
     *
     * @param url     the endpoint URL
     * @param params  optional map of URL parameters
     * @param callback callback to receive request/response/failure events
     */
    public static void get(String url,
                           Map<String, String> params,
                           HttpCallBack callback) {
        // Null params become an empty map, so onRequest and HttpManager always receive a non-null
        // map. callback must be non-null, because it is used before the request starts.
        if (params == null) {
            params = new HashMap<>();
        }
        // onRequest fires on the calling thread before the request is sent.
        callback.onRequest(url,params);
        HttpManager.get(
                url,
                params,
                new HttpManager.RequestCallback() {
                    @Override
                    public void onSuccess(String responseBody) {
                        callback.onResponse(responseBody);
                    }

                    @Override
                    public void onError(String s, Exception e) {
                        // -103 marks an exception raised during the request. Its message, which
                        // may be null, becomes the error text, and the first argument is dropped.
                        ResultException ex = new ResultException(-103, e.getMessage());
                        callback.onFailure(ex);

                    }

                    @Override
                    public void onNoNetwork(String error, String message) {
                        // -101 marks a failure reported by HttpManager. Only the error text is
                        // passed on; the second argument is dropped.
                        ResultException ex = new ResultException(-101, error);
                        callback.onFailure(ex);
                    }
                }
        );
    }


    // ========== POST ==========
    /**
     * Performs a JSON-over-POST request to the given URL and invokes [callback] on completion.
     *
     * @param url     the endpoint URL
     * @param params  optional map of parameters to be sent as the request body
     * @param callback callback to receive request/response/failure events
     */
    public static void post(String url,
                            Map<String, String> params,
                            HttpCallBack callback) {
        if (params == null) {
            params = new HashMap<>();
        }
        // POST uses the same ordering and the same error codes as get, so callers can handle both
        // alike.
        callback.onRequest(url,params);
        HttpManager.postJson(
                url,
                params,
                new HttpManager.RequestCallback() {
                    @Override
                    public void onSuccess(String responseBody) {
                        callback.onResponse(responseBody);
                    }

                    @Override
                    public void onError(String s, Exception e) {
                        ResultException ex = new ResultException(-103, e.getMessage());
                        callback.onFailure(ex);

                    }

                    @Override
                    public void onNoNetwork(String error, String message) {
                        ResultException ex = new ResultException(-101, error);
                        callback.onFailure(ex);
                    }
                }
        );
    }

}
