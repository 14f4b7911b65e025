package com.veltevio.utils;

import android.content.Context;

/**
 * Keeps the context for the native side's memory queries.
 */
public class MemoryInfoHelper {
    private static Context sContext = null;

    public static void initFromJava(Context context) {
        sContext = context;
    }
}
