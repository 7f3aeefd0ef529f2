/*
 * Lazily creates a single holder for one private SharedPreferences file named "SharedPreferences",
 * together with a shared Editor. init must run before getInstance, which otherwise returns null.
 * Each put commits synchronously, so the value is on disk when the call returns.
 */
package com.dradavik.gamesdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
    public static void init(Context context) {
        if (instance == null) {
            synchronized (PreferencesManager.class) {
                if (instance == null) {
                    instance = new PreferencesManager();
                    // The Context is used only here; a later init call with a different Context is
                    // ignored because the instance already exists.
                    preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                    editor = preferences.edit();
                }
            }
        }
    }

    private static PreferencesManager instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private static String PREF_NAME = "SharedPreferences";

    private PreferencesManager() {
    }

    public void putString(String key, String content) {
        // commit() writes on the calling thread and returns a success flag, which this method
        // discards.
        editor.putString(key, content).commit();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value).commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).commit();
    }

    public static PreferencesManager getInstance() {
        return instance;
    }

    public String getString(String key, String defaultVal) {
        return preferences.getString(key, defaultVal);
    }

    public long getLong(String key, long defaultVal) {
        return preferences.getLong(key, defaultVal);
    }

    public int getInt(String key, int defaultVal) {
       return preferences.getInt(key, defaultVal);
    }
}
