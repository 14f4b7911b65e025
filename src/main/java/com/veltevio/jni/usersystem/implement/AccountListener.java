/*
 * Handles the SDK's account-switch logout callback. It marks UserSystem so that the next login
 * call re-verifies instead of calling WyGame.login, and it clears the stored LoginInfo. It then
 * tells native code that a switch-account action succeeded, carrying the us_type tag.
 * UserSystem.initSDK registers the shared instance with WyGame and gives it the activity.
 */
package com.veltevio.jni.usersystem.implement;

import android.app.Activity;

import com.veltevio.jni.usersystem.UserSystemCallback;
import com.veltevio.jni.usersystem.UserSystemConfig;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountListener implements SwitchAccountListener,UserSystemConfig {
    private static AccountListener sInstance = null;
    private Activity mActivity;
    public static AccountListener getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new AccountListener();
        }
        return sInstance;
    }
    public void setCurrentActivity(Activity activity)
    {
        mActivity = activity;
    }
    public void onLogout() {
        // Order matters: the flag sends the next UserSystem.login to verifyInfo, and clearing
        // loginInfo makes that call return without a callback until LoginListener.onSuccess stores
        // a fresh login.
        UserSystem.LogE("usersystem SwitchAccountListener onLogout");
        UserSystem.setIsSwitchAccout(UserSystem.SDKLoginType.kLoginTypeSDKSwitchAccount);
        LoginListener.getInstance().resetLoginInfo();
        JSONObject jsonSucc = new JSONObject();
        try {
            jsonSucc.put("us_type", UserSystem.loginUseType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserSystemCallback.getInstance().nativeCallback(USAction.kActionSwitchAccount, USStatusCode.kStatusSuccess, jsonSucc.toString());
    }
}
