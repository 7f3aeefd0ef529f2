/*
 * Turns an error code into a localized text by choosing a string resource name and looking it up
 * in the given context.
 */
package com.lorneren.api;

import android.content.Context;

import com.lorneren.util.ResourceUtils;

/**
 * Localized texts for the client-side error codes of ServerApi.
 */
public class ErrorMessages {

    public static String getMessage(Context ctx, int errorCode) {
        switch (errorCode) {
            case ServerApi.ERROR_NETWORK:
                return ResourceUtils.getString(ctx, "super_error_network");
            case ServerApi.ERROR_PARAM:
                return ResourceUtils.getString(ctx, "super_error_param_wrong");
            // Any other code, including ERROR_SERVER and every code sent by the backend, gets the
            // generic server text.
            default:
                return ResourceUtils.getString(ctx, "super_error_server");
        }
    }
}
