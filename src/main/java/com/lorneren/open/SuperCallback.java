package com.lorneren.open;

/**
 * Result of an SDK call; channels deliver it on the UI thread.
 */
public interface SuperCallback<T> {
    void onSuccess(T result);

    void onFail(String errMsg);
}
