/*
 * Records whether WyGame.init reported success. UserSystem.checkInit reads isInit, and each SDK
 * action in UserSystem returns early while it is false. onFail clears the flag again, so a later
 * failure disables those actions too.
 */
package com.veltevio.jni.usersystem.implement;

import android.app.Activity;

import com.veltevio.jni.usersystem.UserSystemConfig;
import com.lorlenix.wygamesdk.result.IResult;

public class InitListener implements IResult<String>,UserSystemConfig {
    /**
     * Starts false, so actions are refused until the SDK calls onSuccess.
     */
    private boolean mInit = false;
    private static InitListener sInstance = null;
    private Activity mActivity;
    public static InitListener getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new InitListener();
        }
        return sInstance;
    }
    public void setCurrentActivity(Activity activity)
    {
        mActivity = activity;
    }
    public boolean isInit() {
        return mInit;
    }
    @Override
    public void onFail(String s) {
        // Both outcomes are only logged; no native callback is sent.
        mInit = false;
        UserSystem.LogE("sdk 初始化失败" + s);
    }

    @Override
    public void onSuccess(String s) {
        mInit = true;
        UserSystem.LogE("sdk 初始化成功" + s);
    }
}
