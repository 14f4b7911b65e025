/*
 * Writes to Logcat. e always uses the WyGameSdk tag, and String.valueOf turns a null message into
 * "null" instead of failing.
 */
package com.lorlenix.wygamesdk.utils;

import android.util.Log;

/**
 * 日志
 */
public final class L {
    private static final String TAG = "WyGameSdk";

    private L() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
