/*
 * Lets a concrete user system override only the calls it supports. Each hook does nothing,
 * hasUserCenter reports false and getSupportPayType returns null. setActivity must be called
 * before update, which opens the url with an ACTION_VIEW intent on that activity.
 */
package com.veltevio.jni.usersystem;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Base of the user system the C++ game drives through UserSystemManager. Defaults do nothing.
 */
public abstract class UserSystemBase {
    private static final String TAG = "UserSystem";

    protected Activity mActivity;
    protected boolean mDebugMode = false;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public void initSDK() {
    }

    public void login() {
    }

    public void logout() {
    }

    public void openUserCenter() {
    }

    // opens the download address in a browser
    public void update(String url) {
        // Uri.parse does not validate the url. If no app can open it, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mActivity.startActivity(intent);
    }

    public void purchase(ProductInfo productInfo, UserSystemConfig.USPayType payType) {
    }

    public void extraAPI(int flag, String msg) {
    }

    public void switchAccount() {
    }

    public void changeAccount() {
    }

    public boolean hasUserCenter() {
        return false;
    }

    public UserSystemConfig.USPayType[] getSupportPayType() {
        // Returns null, not an empty array, so callers must check for it.
        return null;
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }

    // finishes the game activity and ends the process
    public static void fuckExit(Activity activity) {
        // A null activity still ends the process. killProcess runs right after finish, so the
        // activity's later lifecycle callbacks may not run.
        if (activity != null) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
