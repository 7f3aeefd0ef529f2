package com.dradavik.gamesdk.context;

import com.dradavik.gamesdk.open.LoginUserInfo;
import com.dradavik.gamesdk.open.ProductDetails;
import com.dradavik.gamesdk.open.SDKPayListener;
import com.dradavik.gamesdk.open.SdkCallbackListener;
import com.dradavik.gamesdk.open.SdkLoginListener;
import com.dradavik.gamesdk.presenter.OtherPresenter;
import com.dradavik.gamesdk.tools.SdkLogger;

import java.util.List;

/**
 * Holds references to all type-specific callback interfaces used by the SDK.
 * <p>
 * Provides static setters that components invoke to register callbacks,
 * and static notify methods to dispatch events to those callbacks. Null
 * callbacks are handled gracefully to avoid {@code NullPointerException}s.
 * </p>
 */
public final class CallbackRegistry {

    // ========== Login Callback Storage ==========

    /**
     * Static reference to the login event listener.
     * <p>
     * Set via {@link #setLoginListener(SdkLoginListener)} and invoked
     * by {@link #notifyLogin(int, LoginUserInfo)} and {@link #notifyLogout(int, String)}.
     * </p>
     */
    private static SdkLoginListener loginListener;

    /**
     * Sets the current {@link SdkLoginListener} to receive login/logout events.
     *
     * @param listener the listener to register for login-related callbacks
     */
    public static void setLoginListener(SdkLoginListener listener) {
        // Only one login listener is held. Registering again replaces the previous one. These
        // statics are plain fields with no synchronization.
        loginListener = listener;
    }


    /**
     * Notifies the login listener of a logout event.
     *
     * @param code   logout status code
     * @param msg    logout status message
     */
    public static void notifyLogout(int code, String msg) {
        // With no listener the logout event is logged and dropped. It is not queued for a listener
        // registered later.
        if (loginListener != null) {
            loginListener.onLogout(code, msg);
        } else {
            SdkLogger.error("SdkLoginListener is null!");
        }
    }

    // ========== Questionnaire Callback Storage ==========

    /**
     * Static reference to the questionnaire callback.
     * <p>
     * Set via {@link #setQuestionnaireCallback(SdkCallbackListener)} and invoked
     * by {@link #notifyQuestionnaire(int, String)}.
     * </p>
     */
    private static SdkCallbackListener<String> questionnaireCallback;

    /**
     * Registers a callback for the questionnaire.
     *
     * @param callback the callback to receive the questionnaire URL
     */
    public static void setQuestionnaireCallback(SdkCallbackListener<String> callback) {
        questionnaireCallback = callback;
    }

    /**
     * Notifies the login listener of a login event, first running
     * {@link OtherPresenter#fetchNotices()}.
     *
     * @param code login status code
     * @param userInfo the logged-in user's info
     */
    public static void notifyLogin(int code,LoginUserInfo userInfo) {
        if (loginListener != null) {
            // fetchNotices starts before onLogin, and only when a listener exists. A login with no
            // listener fetches no notices.
            new OtherPresenter().fetchNotices();
            loginListener.onLogin(code,userInfo);
        } else {
            SdkLogger.error("SdkLoginListener is null!");
        }
    }

    /**
     * Invokes the registered questionnaire callback if present.
     *
     * @param code status code
     * @param msg  questionnaire URL, or empty
     */
    public static void notifyQuestionnaire(int code, String msg) {
        // Unlike login events, a missing questionnaire callback drops the event without logging
        // anything.
        if (questionnaireCallback != null) {

            questionnaireCallback.callback(code, msg);
        }
    }

    // ========== Products Callback Storage ==========

    /**
     * Static reference to the products callback.
     * <p>
     * Set via {@link #setProductsCallback(SdkCallbackListener)} and invoked
     * by {@link #notifyProducts(int, List)}.
     * </p>
     */
    private static SdkCallbackListener<List<ProductDetails>> productsCallback;

    /**
     * Registers a callback for in-app products retrieval.
     *
     * @param callback the callback to receive product list updates
     */
    public static void setProductsCallback(SdkCallbackListener<List<ProductDetails>> callback) {
        // Replaces any earlier products callback. Only the latest registration receives
        // notifyProducts.
        productsCallback = callback;
    }

    // ========== Pay Listener Storage ==========

    /**
     * Static reference to the payment lifecycle listener.
     * <p>
     * Set via {@link #setPayListener(SDKPayListener)} and invoked
     * by {@link #notifyPayFinish()} and {@link #notifyPayFailed(String)}.
     * </p>
     */
    private static SDKPayListener payListener;

    /**
     * Registers a listener for purchase flow completion or failure.
     *
     * @param listener the listener to record pay completion or failure
     */
    public static void setPayListener(SDKPayListener listener) {
        payListener = listener;
    }

    /**
     * Notifies the pay listener that the purchase flow has finished.
     */
    public static void notifyPayFinish() {
        // With no pay listener the finish event is discarded silently.
        if (payListener != null) {
            payListener.onPayFinish();
        }
    }

    /**
     * Notifies the pay listener of a purchase failure message.
     *
     * @param msg description of the failure reason
     */
    public static void notifyPayFailed(String msg) {
        // With no pay listener the failure message is discarded silently.
        if (payListener != null) {
            payListener.onPayFailed(msg);
        }
    }

    // ========== Account Bind Callback Storage ==========

    /**
     * Static reference to the account-binding callback.
     * <p>
     * Set via {@link #setAccountBindCallback(SdkCallbackListener)} and invoked
     * by {@link #notifyAccountBind(int, String)}.
     * </p>
     */
    private static SdkCallbackListener<String> accountBindCallback;

    /**
     * Registers a callback for account-binding operations.
     *
     * @param listener the listener to receive binding status updates
     */
    public static void setAccountBindCallback(SdkCallbackListener<String> listener) {
        // Replaces any earlier account-bind callback. Passing null turns notifyAccountBind into a
        // no-op.
        accountBindCallback = listener;
    }

    /**
     * Invokes the account-binding callback if present.
     *
     * @param code status code
     * @param msg  binding status message
     */
    public static void notifyAccountBind(int code, String msg) {
        if (accountBindCallback != null) {
            accountBindCallback.callback(code, msg);
        }
    }

    /**
     * Dispatches a retrieved product list to the registered callback.
     *
     * @param code status code
     * @param data the product list
     */
    public static void notifyProducts(int code, List<ProductDetails> data) {
        // The list is passed through as given, so a null or empty list reaches the callback
        // unchanged.
        if (productsCallback != null) {
            productsCallback.callback(code, data);
        }
    }
}
