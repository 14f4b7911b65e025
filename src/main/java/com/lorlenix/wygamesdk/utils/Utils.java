/*
 * Keeps the application context for the SDK and offers lookups of resources by name, a foreground
 * check and a null guard. init must run before any method that reads the stored context.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 资源与上下文工具
 */
public final class Utils {
    public static final String WKSDK_VERSION = "1.0.0";
    private static Context sContext;

    private Utils() {
    }

    public static void init(Context context) {
        // Stores the application context, not the caller's, so an Activity passed in is not held
        // after it is destroyed.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getIdentifier(String name, String type) {
        // Returns 0 when no resource matches the name and type; getString and getInt then throw.
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    public static String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

    public static int getInt(int resId) {
        return getContext().getResources().getInteger(resId);
    }

    public static boolean isAppForeground() {
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null list is treated as being in the background.
        if (processes == null) {
            return false;
        }
        String packageName = getContext().getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly after the package counts, so secondary processes such
            // as package:remote never make this true.
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
