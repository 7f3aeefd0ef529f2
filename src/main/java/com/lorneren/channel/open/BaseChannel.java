/*
 * Abstract base for IChannel implementations. It keeps the application context from onAppCreate,
 * remembers the login listener from doLogin, and offers null-checked helpers that forward init,
 * login, pay, share, review, exit, agreement, bind and generic results to listeners. mCtx stays
 * null until onAppCreate runs, so getContext and getChannelExtra depend on it having been called.
 * The init through agreement helpers call the listener on the calling thread, while the bind and
 * SuperCallback helpers post through AppUtils.runOnUiThread. Only callbackSwitchAccount uses the
 * stored login listener; every other helper takes its listener as an argument.
 */
package com.lorneren.channel.open;

import android.app.Activity;
import android.content.Context;

import com.lorneren.config.ConfigCenter;
import com.lorneren.helper.AppUtils;
import com.lorneren.open.AgreementListener;
import com.lorneren.open.BindListener;
import com.lorneren.open.ProductInfo;
import com.lorneren.open.ProductQueringListener;
import com.lorneren.open.ReviewListener;
import com.lorneren.open.SuperCallback;

import java.util.List;

/**
 * <pre>
 *     desc   : 父类，所有渠道需要继承它
 * </pre>
 */
public abstract class BaseChannel implements IChannel {

    private Context mCtx;
    /**
     * Set only by doLogin, so a subclass that overrides doLogin without calling super leaves
     * callbackSwitchAccount with nothing to call.
     */
    protected ChannelLoginListener mLoginListener;

    protected Context getContext() {
        return mCtx;
    }

    @Override
    public void onAppCreate(Context context) {
        // The application context is kept instead of the passed one, so an Activity handed in is
        // not held by the channel.
        this.mCtx = context.getApplicationContext();
    }

    @Override
    public void doLogin(final Activity activity, ChannelLoginListener listener) {
        this.mLoginListener = listener;
    }

    protected String getChannelExtra() {
        // Looks up the config for mCtx, so it needs onAppCreate to have run first.
        return ConfigCenter.getInstance().getConfig(mCtx).getChannelExtra();
    }

    protected void callbackInitSuccess(ChannelInitListener listener, ChannelInitResult result) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    protected void callbackInitFailed(ChannelInitListener listener, String errMsg) {
        if (listener != null) {
            listener.onFailed(errMsg);
        }
    }

    protected void callbackLoginSuccess(ChannelLoginListener listener, ChannelUserInfo info) {
        if (listener != null) {
            listener.onSuccess(info);
        }
    }

    protected void callbackLoginCanceled(ChannelLoginListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    protected void callbackLoginFailed(ChannelLoginListener listener, String error) {
        if (listener != null) {
            listener.onFailed(error);
        }
    }

    /**
     * Uses the listener from the last doLogin rather than a parameter; before any login it does
     * nothing.
     */
    protected void callbackSwitchAccount() {
        if (mLoginListener != null) {
            mLoginListener.onSwitchAccount();
        }
    }

    protected void callbackSwitchAccountSuccess(ChannelLoginListener listener, ChannelUserInfo info) {
        if (listener != null) {
            listener.onSwitchAccountSuccess(info);
        }
    }

    protected void callbackQueryProductListFinished(ProductQueringListener listener, List<ProductInfo> productInfoList) {
        if (listener != null) {
            listener.onQueryFinished(productInfoList);
        }
    }

    protected void callbackPaySuccess(ChannelPayListener listener, ChannelPayResult result) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    protected void callbackPayCanceled(ChannelPayListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    protected void callbackPayFailed(ChannelPayListener listener, String errorMsg) {
        if (listener != null) {
            listener.onFail(errorMsg);
        }
    }

    protected void callbackShareSuccess(ChannelShareListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    protected void callbackShareCanceled(ChannelShareListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    protected void callbackShareFailed(ChannelShareListener listener, String errorMsg) {
        if (listener != null) {
            listener.onFail(errorMsg);
        }
    }

    protected void callbackReview(ReviewListener listener) {
        if (listener != null) {
            listener.onClickReview();
        }
    }

    protected void callbackReviewNextTime(ReviewListener listener) {
        if (listener != null) {
            listener.onClickNextTime();
        }
    }

    protected void callbackReviewRefuse(ReviewListener listener) {
        if (listener != null) {
            listener.onClickRefused();
        }
    }

    protected void callbackExit(ChannelExitListener listener) {
        if (listener != null) {
            listener.onExit();
        }
    }

    protected void callbackAgreementAgreed(AgreementListener listener) {
        if (listener != null) {
            listener.onAgree();
        }
    }

    protected void callbackAgreementDisagreed(AgreementListener listener) {
        if (listener != null) {
            listener.onDisagree();
        }
    }

    /**
     * Unlike the direct helpers above, the bind and SuperCallback helpers hand the call to
     * AppUtils.runOnUiThread.
     */
    protected void callbackBindSuccess(final BindListener listener) {
        if (listener != null) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        }
    }

    protected void callbackBindFail(final BindListener listener) {
        if (listener != null) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFail();
                }
            });
        }
    }

    /**
     * T ties the result type to the callback's type parameter; listener and result are final so
     * the Runnable can capture them.
     */
    protected <T> void callbackSuccess(final SuperCallback<T> listener, final T result) {
        if (listener != null) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
    }

    protected <T> void callbackFail(final SuperCallback<T> listener, final String errorMsg) {
        if (listener != null) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFail(errorMsg);
                }
            });
        }
    }
}
