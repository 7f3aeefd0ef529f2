/*
 * Converts strings to and from Base64 without line breaks (NO_WRAP), using UTF-8 when the charset
 * is null or empty. If the charset is not supported, it prints the stack trace and returns "".
 */
package com.dradavik.gamesdk.tools;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Utils {

  public static String decodeBase64(String str) {
    return decodeBase64(str, "UTF-8");
  }

  public static String encodeBase64(String str) {
    // The empty charset selects the UTF-8 default in the two-argument overload.
    return encodeBase64(str, "");
  }

  public static String decodeBase64(String str, String charset) {
    if (TextUtils.isEmpty(charset)) {
      charset = "UTF-8";
    }
    // android.util.Base64.decode throws IllegalArgumentException on malformed input, and that
    // exception is not caught here, so it reaches the caller.
    byte[] tempd = Base64.decode(str, Base64.NO_WRAP);
    try {
      return new String(tempd, charset);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return "";
  }

  public static String encodeBase64(String str, String charset) {
    String encodedStr;
    if (TextUtils.isEmpty(charset)) {
      charset = "UTF-8";
    }
    try {
      byte[] tempb = str.getBytes(charset);
      encodedStr = Base64.encodeToString(tempb, Base64.NO_WRAP);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return "";
    }
    return encodedStr;
  }
}
