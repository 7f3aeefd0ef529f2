/*
 * Game-side init outcome; backend failures arrive on the UI thread, with a mapped message when the
 * backend gave none.
 */
package com.lorneren.open;

public interface InitListener {
    void onSuccess(InitResult initResult);

    void onFailed(String errMsg);
}
