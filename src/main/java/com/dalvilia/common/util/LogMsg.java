package com.dalvilia.common.util;

import android.util.Log;

/**
 * Log output of the dalvilia modules under one tag.
 */
public class LogMsg {

    private static final String TAG = "DALVILIA";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
