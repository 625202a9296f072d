/*
 * A static wrapper over one private preference file opened in init, which must run before any
 * other method. All writers share a single Editor, so pending putValue changes from any caller are
 * written together by the next save or remove.
 */
package com.quadavel.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preference file for the app. putValue collects changes until save; remove is written at
 * once.
 */
public class SharedPreferenceUtil {

    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    public static void init(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void putValue(String key, String value) {
        editor.putString(key, value);
    }

    public static void save() {
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public static void remove(String key) {
        editor.remove(key).commit();
    }
}
