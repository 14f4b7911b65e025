/*
 * Receives the SDK's exit callback and passes the activity that UserSystem.initSDK stored to
 * UserSystemBase.fuckExit. UserSystem.exit hands the shared instance to WyGame.exit.
 */
package com.veltevio.jni.usersystem.implement;

import android.app.Activity;

import com.veltevio.jni.usersystem.UserSystemBase;
import com.veltevio.jni.usersystem.UserSystemConfig;
import com.lorlenix.wygamesdk.result.OnExitListener;

public class ExitListener implements OnExitListener,UserSystemConfig {
    private static ExitListener sInstance = null;
    private Activity mActivity;
    /**
     * Creates the shared instance on first call, so the object given to WyGame.exit is the one
     * that holds the activity.
     */
    public static ExitListener getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new ExitListener();
        }
        return sInstance;
    }
    public void setCurrentActivity(Activity activity)
    {
        mActivity = activity;
    }

    @Override
    public void onExit() {
        UserSystem.LogE("usersystem exit success");
        UserSystemBase.fuckExit(mActivity);
    }
}
