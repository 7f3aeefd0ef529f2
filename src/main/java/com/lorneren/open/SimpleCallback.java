package com.lorneren.open;

/**
 * One-shot callback with a single value (null for Void).
 */
public interface SimpleCallback<T> {
    void callback(T t);
}
