package com.lorneren.interfaces;

/**
 * Result callback with a numeric error code.
 */
public interface Callback<T> {
    void onSuccess(T t);

    void onFail(int code, String errorMsg);
}
