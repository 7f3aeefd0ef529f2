/*
 * Wraps one shared Gson built with serializeNulls, so null fields are written as JSON null instead
 * of being left out. parseJsonObject separately turns text into an org.json JSONObject.
 */
package com.dradavik.gamesdk.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

public class JsonUtils {

  private static Gson gson = new GsonBuilder().serializeNulls().create();

  /** 序列化对象 */
  public static String toJson(Object o) {
    String string = null;
    try {
      string = gson.toJson(o);
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }
    return string;
  }

  public static <T> T fromJson(String json, Class<T> clazz) {
    Gson g = gson;
    if (g == null) return null;
    // A JsonSyntaxException from malformed input reaches the caller here. parseJsonObject, by
    // contrast, returns null for null input or any parse failure.
    return g.fromJson(json, clazz);
  }

  public static JSONObject parseJsonObject(String jsonStr) {
    try {
      if (jsonStr == null) return null;
      return new JSONObject(jsonStr);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
