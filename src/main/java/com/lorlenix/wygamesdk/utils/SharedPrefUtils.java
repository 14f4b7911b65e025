/*
 * Wraps one private SharedPreferences file for SDK settings. Every call looks the file up again
 * through the context Utils stores, so Utils.init must run first. Writes use apply, which updates
 * memory at once and writes to disk in the background.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具
 */
public class SharedPrefUtils {
    private static final String FILE_NAME = "wy_game_sdk";
    private static SharedPrefUtils sInstance;

    /**
     * The instance holds no state; every read and write goes through sp().
     */
    public static SharedPrefUtils getInstance() {
        if (sInstance == null) {
            synchronized (SharedPrefUtils.class) {
                if (sInstance == null) {
                    sInstance = new SharedPrefUtils();
                }
            }
        }
        return sInstance;
    }

    private SharedPreferences sp() {
        return Utils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as "", not null.
        return sp().getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public long getLong(String key) {
        // A missing key reads as 0.
        return sp().getLong(key, 0);
    }
}
