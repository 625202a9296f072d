package com.quadavel.util;

import android.util.Log;

/**
 * Log helpers; messages without a tag go under "Debug".
 */
public class Debug {

    private static final String TAG = "Debug";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
