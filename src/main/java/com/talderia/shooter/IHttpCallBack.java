package com.talderia.shooter;

/**
 * Result of an HttpWebSystem request, called on its worker thread.
 */
public interface IHttpCallBack {

    void onSuccess(String body);

    void onFailure(String error);
}
