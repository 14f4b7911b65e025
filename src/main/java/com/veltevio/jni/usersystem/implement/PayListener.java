/*
 * Relays the SDK's payment result to native code as a kActionPurchase callback and shows a toast
 * on the activity that UserSystem.initSDK stored. UserSystem.purchase passes the shared instance
 * to WyGame.pay.
 */
package com.veltevio.jni.usersystem.implement;

import android.app.Activity;
import android.widget.Toast;

import com.veltevio.jni.usersystem.UserSystemCallback;
import com.veltevio.jni.usersystem.UserSystemConfig;
import com.lorlenix.wygamesdk.result.IResult;

public class PayListener implements IResult<String>,UserSystemConfig {
    private static PayListener sInstance = null;
    private Activity mActivity;
    public static PayListener getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new PayListener();
        }
        return sInstance;
    }
    public void setCurrentActivity(Activity activity)
    {
        mActivity = activity;
    }
    @Override
    public void onFail(String s) {
        UserSystem.LogE("usersystem PayListener 充值失败  ");
        Toast.makeText(mActivity,"支付失败",Toast.LENGTH_LONG).show();
        UserSystemCallback.getInstance().nativeCallback(USAction.kActionPurchase, USStatusCode.kStatusFail, "");
    }

    @Override
    public void onSuccess(String s) {
        UserSystem.LogE("usersystem PayListener 充值成功  ");
        Toast.makeText(mActivity,"支付成功",Toast.LENGTH_LONG).show();
        UserSystemCallback.getInstance().nativeCallback(USAction.kActionPurchase, USStatusCode.kStatusSuccess,"");
    }
}
