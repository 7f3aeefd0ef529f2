/*
 * Game-side pay outcome; onSuccess comes only after the pay report call has been made.
 */
package com.lorneren.open;

public interface PayListener {
    void onCancel();

    void onSuccess(PayResult payResult);

    void onFail(String errorMsg);
}
