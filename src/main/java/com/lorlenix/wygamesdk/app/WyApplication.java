/*
 * Gives Utils the application context at startup. OAID is reported as unsupported, and getOaid
 * supplies no value.
 */
package com.lorlenix.wygamesdk.app;

import android.app.Application;

import com.lorlenix.wygamesdk.utils.Utils;

/**
 * SDK Application：给 Utils 提供上下文。设备上没有 OAID 提供方。
 */
public class WyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }

    public static boolean isSupportOaid() {
        return false;
    }

    public static String getOaid() {
        return "";
    }
}
