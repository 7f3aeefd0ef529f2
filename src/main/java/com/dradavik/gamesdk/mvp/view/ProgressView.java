package com.dradavik.gamesdk.mvp.view;

import com.dradavik.gamesdk.mvp.BaseView;

/**
 * View callbacks for a loading indicator and for its cancel or finish.
 */
public interface ProgressView extends BaseView {
    void showLoading2();
    void hideLoading();
    void onCancelled();
    void onFinished();
}
