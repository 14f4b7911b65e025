/*
 * Finds a string resource id by name in the context's own package, or 0 when it is absent.
 */
package com.veltevio.utils;

import android.content.Context;

public class ResourceUtils {
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
