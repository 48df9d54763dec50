package com.brirador.core.utils;

import android.util.Log;

/**
 * Logcat under one tag.
 */
public class LogUtil {

    private static final String TAG = "Brirador";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
