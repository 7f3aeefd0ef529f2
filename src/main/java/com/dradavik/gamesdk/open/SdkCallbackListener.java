package com.dradavik.gamesdk.open;

/**
 * Result of an SDK call: a code (its meaning depends on the call, e.g. 0 success / 1 failure)
 * and the data that goes with it.
 */
public interface SdkCallbackListener<T> {
    void callback(int code, T data);
}
