/*
 * Receives the SDK's login result and keeps the last LoginInfo. It turns that info into a
 * kActionLogin success callback to native code, carrying the app id, SDK uid and token, package id
 * and us_type. UserSystem.login calls verifyInfo again after an SDK-side account switch, and
 * AccountListener clears the stored info through resetLoginInfo. Purchases and role uploads read
 * the uid saved here.
 */
package com.veltevio.jni.usersystem.implement;

import android.app.Activity;
import android.widget.Toast;

import com.veltevio.jni.usersystem.UserSystemCallback;
import com.veltevio.jni.usersystem.UserSystemConfig;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginListener implements IResult<LoginInfo>,UserSystemConfig {
    private static LoginListener sInstance = null;
    private Activity mActivity;
    private LoginInfo loginInfo = null;
    /**
     * Set only after a login callback was built and sent, so it stays null before the first
     * verified login. resetLoginInfo leaves it untouched, so it keeps the previous account's uid
     * until the next verification.
     */
    private String uid;
    public static LoginListener getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new LoginListener();
        }
        return sInstance;
    }
    public void setCurrentActivity(Activity activity)
    {
        mActivity = activity;
    }
    @Override
    public void onFail(String s) {
        Toast.makeText(mActivity,"登录失败",Toast.LENGTH_LONG).show();
        UserSystem.LogE("usersystem login fail:" + s.toString());
        JSONObject jsonSucc = new JSONObject();
        try {
            jsonSucc.put("us_type", UserSystem.loginUseType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserSystemCallback.getInstance().nativeCallback(USAction.kActionSwitchAccount,USStatusCode.kStatusSuccess,jsonSucc.toString());
        UserSystem.LogE("usersystem to SwitchAccount success");
    }

    @Override
    public void onSuccess(LoginInfo loginInfo) {
        Toast.makeText(mActivity,"登录成功",Toast.LENGTH_LONG).show();
        // Stored before verifying so that a later UserSystem.login in SDK-switch mode can re-send
        // the same info.
        this.loginInfo = loginInfo;
        verifyInfo();
    }

    public void verifyInfo()
    {
        // Nothing stored, for example right after resetLoginInfo, means no callback at all.
        if(loginInfo==null)
        {
            return;
        }
        try {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("sdk_appid", UserSystem.appId);
            jsonMsg.put("sdk_uid",loginInfo.getUid());
            jsonMsg.put("sdk_token", loginInfo.getToken());
            jsonMsg.put("game_channel_id", WyGame.getWyPackageId());
            jsonMsg.put("us_type", UserSystem.loginUseType);
            UserSystem.LogE("usersystem login success:" + loginInfo.getUid());
            UserSystemCallback.getInstance().nativeCallback(USAction.kActionLogin, USStatusCode.kStatusSuccess, jsonMsg.toString());
            // Runs after the callback and is skipped if building the JSON throws, so uid only ever
            // holds a uid that was reported.
            setUid(loginInfo.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
            UserSystem.LogE("usersystem login fail" );
        }
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public void resetLoginInfo()
    {
        loginInfo = null;
    }
}
