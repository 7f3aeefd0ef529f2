/*
 * Ties a presenter's lifetime to the dialog. The presenter is created and attached in onInit,
 * which runs inside BaseDialog.onCreate, and it is detached in dismiss before the base dismiss
 * runs.
 */
package com.dradavik.gamesdk.dialog;

import android.content.Context;

import com.dradavik.gamesdk.mvp.BasePresenter;
import com.dradavik.gamesdk.mvp.BaseView;

public abstract class BasePresenterDialog<P extends BasePresenter> extends BaseDialog implements BaseView {
    private P presenter;

    public BasePresenterDialog(Context context) {
        super(context);
    }

    public BasePresenterDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onInit() {
        super.onInit();
        // createPresenter must not return null, or attachView throws a NullPointerException.
        presenter = createPresenter();
        presenter.attachView(this);
    }

    protected abstract P createPresenter();

    public P getPresenter() {
        // Returns null until onCreate has run.
        return presenter;
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public void dismiss() {
        // A dialog dismissed before onCreate has no presenter, hence the null check.
        if (presenter != null) {
            presenter.detachView();
        }
        super.dismiss();
    }
}
