/*
 * Ad video outcome, passed to the channel unwrapped; failure carries no detail.
 */
package com.lorneren.open;

public interface PlayAdVideoListener {
    void onComplete(AdVideoPlayResult result);

    void onFail();
}
