/*
 * Stand-in for the Adjust attribution SDK (v4 API shape): receives the Google ad id.
 */
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
