/*
 * Resolves string resource ids through a context that initFromJava must store before any getString
 * call.
 */
package com.veltevio.utils;

import android.content.Context;

public class LanguageHelper {
    private static Context sContext = null;

    public static void initFromJava(Context context) {
        sContext = context;
    }

    public static String getString(int resId) {
        return sContext.getString(resId);
    }
}
