/*
 * Adds a fixed set of session, device and time fields to request parameters, then appends a
 * signature over all of them. signParams fills the map. buildSignString turns it into a key-sorted
 * key=value&... string. The native getString, from a library loaded when the class is first
 * initialized, produces the signature from that string.
 */
package com.dradavik.gamesdk.tools;

import android.util.Log;

import com.dradavik.gamesdk.context.SessionInfo;
import com.dradavik.gamesdk.manager.AdjustTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SignUtils {

  /**
   * Modifies and returns the given map, or a new map when params is null. Caller values under any
   * of these keys are overwritten, except caveman_regional_code, which is set only when it is
   * absent.
   */
  public static Map<String, String> signParams(Map<String, String> params) {
    if (params == null) {
      params = new HashMap<>(25);
    }
    SessionInfo sessionInfo = SessionInfo.getInstance();
    // getLanguage is called on SessionInfo.locale without a null check, so the locale must be set
    // before signing.
    Locale locale = SessionInfo.getInstance().locale;
    params.put("caveman_lang", locale.getLanguage() + "_" + locale.getCountry());
    params.put("caveman_game_id", sessionInfo.gameId);
    params.put("caveman_package_name", sessionInfo.packageName);
    params.put("caveman_sdk_version", sessionInfo.sdkVersion);
    params.put("caveman_os", sessionInfo.platform);
    params.put("caveman_os_version", sessionInfo.osVersion);
    params.put("caveman_apk_version_name", sessionInfo.versionName);
    params.put("caveman_apk_version_code", sessionInfo.versionCode);
    params.put("caveman_adjust_id", AdjustTracker.getAdid());
    params.put("caveman_adid", sessionInfo.googleAdId);
    params.put("caveman_device_unique_id", sessionInfo.getUniqueId());
    params.put("caveman_device_version", sessionInfo.model);
    params.put("caveman_device_name", sessionInfo.manufacturer);
    params.put("caveman_android_id", sessionInfo.androidId);
    params.put("caveman_device_type", "1");
    // The current time in milliseconds is part of the signed text, so signing the same parameters
    // twice produces different signature inputs.
    params.put("caveman_time", System.currentTimeMillis() + "");
    params.put("caveman_platform_id", "1");
    params.put("sdk_tag", "caveman");
    if (!params.containsKey("caveman_regional_code")) {
      params.put("caveman_regional_code", sessionInfo.getTimeZone());
    }
    // The signature is computed only after every other field is in place. Its own key is added
    // afterwards, so it is not part of the string it signs.
    String unSignString = buildSignString(params);
    params.put("caveman_signature", getString(unSignString));
    return params;
  }

  /**
   * Sorts entries by key with String.compareTo, which orders by UTF-16 code units, so uppercase
   * keys come before lowercase ones. For example, {b=2, a=1, c=null} becomes "a=1&b=2&c=": a null
   * value becomes empty text. A null or empty map gives "".
   */
  public static String buildSignString(Map<String, String> data) {
    if (data == null || data.size() == 0) {
      Log.e("********", "HashMapKeyValueSort  paramHashMap为空");
      return "";
    }
    List<Map.Entry<String, String>> listData = new ArrayList<>(data.entrySet());
    Collections.sort(
        listData,
        new Comparator<Map.Entry<String, String>>() {
          @Override
          public int compare(
              Map.Entry<String, String> objectEntry, Map.Entry<String, String> t1) {
            return objectEntry.getKey().compareTo(t1.getKey());
          }
        });
    StringBuilder orderValueBuilder = new StringBuilder();
    for (Map.Entry<String, String> s : listData) {
      orderValueBuilder.append(s.getKey());
      orderValueBuilder.append("=");
      orderValueBuilder.append(s.getValue() == null ? "" : s.getValue());
      orderValueBuilder.append("&");
    }
    // Removes the "&" added after the last pair; the map is non-empty here, so at least one "&"
    // exists.
    orderValueBuilder.deleteCharAt(orderValueBuilder.length() - 1);
    return orderValueBuilder.toString();
  }

  static {
    // Runs once when the class is initialized. If the library cannot be loaded,
    // UnsatisfiedLinkError is thrown and the class cannot be used.
    System.loadLibrary("CavemanGames");
  }

  /** 签名 */
  public static native String getString(String paramString);
}
