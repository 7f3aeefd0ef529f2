/*
 * Hooks around one request: onRequest can rewrite its parameters, and onResponse or onFailure
 * reports the result.
 */
package com.dradavik.gamesdk.net.http;

import java.util.Map;

public interface HttpCallBack {

    void onRequest(String url, Map<String, String> params);

    void onFailure(Exception e);

    void onResponse(String response);
}
