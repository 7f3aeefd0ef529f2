/*
 * Outcome of SuperSDK.doBind, passed to the channel unwrapped; failure carries no message.
 */
package com.lorneren.open;

public interface BindListener {
    void onSuccess();

    void onFail();
}
