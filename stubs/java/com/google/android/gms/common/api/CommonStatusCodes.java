/*
 * Stand-in for Play services status codes. It knows no names, so every code reads
 * "unknown status code: <code>" (callers test endsWith("12501") for a cancelled sign-in).
 */
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static String getStatusCodeString(int statusCode) {
        return "unknown status code: " + statusCode;
    }
}
