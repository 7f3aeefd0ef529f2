package com.lorneren.api;

/**
 * Result of a super backend call.
 */
public interface ResultCallback<T> {
    void onSuccess(T data);

    void onError(int errorCode, String errorMsg);
}
