package com.veltevio.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UtilsHelper {
    private static Context sContext = null;

    public UtilsHelper(Context context) {
        sContext = context;
    }

    // hands the helper to the C++ game once its libraries are loaded
    public void initNative() {
        nativeInit(sContext);
    }

    private static native void nativeInit(Context context);

    // duration: Toast.LENGTH_SHORT or LENGTH_LONG; may be called from any thread
    public static void makeToast(final String text, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sContext, text, duration).show();
            }
        });
    }

    // the build's channel id: manifest meta-data "channel_id", else ""
    public static String getChannelID() {
        try {
            ApplicationInfo info = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("channel_id") != null) {
                return String.valueOf(info.metaData.get("channel_id"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
