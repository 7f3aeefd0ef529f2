/*
 * Contract every presenter view meets: supply its Activity and show toasts.
 */
package com.dradavik.gamesdk.mvp;

import android.app.Activity;

public interface BaseView {

    Activity getActivity();

    void showToast(String message);

}
