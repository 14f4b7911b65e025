/*
 * Receives the WeChat SDK's callbacks. onCreate builds and registers an IWXAPI with AppConfig's
 * app id, or the one saved in SharedPrefUtils when that is empty. It keeps the API in a static
 * field for getWxApi and passes it the launching intent. A successful auth response has its code
 * saved under WX_SHAREDPRE_FILE_NAME, but only while isWxLogin is true. Any response resets the
 * flag and closes the page.
 */
package com.feijiangame.xxgamecn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.utils.SharedPrefUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页：授权登录成功时把 code 存到 SharedPreferences（键 WX_SHAREDPRE_FILE_NAME），
 * FirstLoginFragment.onResume 读到后发起微信登录。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String WX_SHAREDPRE_FILE_NAME = "wy_wx_login_code";
    /**
     * Must be true when the response arrives, or the auth code is dropped; onResp resets it after
     * every response.
     */
    public static boolean isWxLogin = false;
    private static IWXAPI sWxApi;

    public static IWXAPI getWxApi() {
        return sWxApi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = !TextUtils.isEmpty(AppConfig.wxAppId) ? AppConfig.wxAppId : SharedPrefUtils.getInstance().getString("wxAppId");
        sWxApi = WXAPIFactory.createWXAPI(getApplicationContext(), appId, false);
        sWxApi.registerApp(appId);
        // An intent the API does not handle closes the page at once, since otherwise onResp is
        // what finishes it.
        if (!sWxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the latest one.
        setIntent(intent);
        sWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (isWxLogin && baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            SharedPrefUtils.getInstance().putString(WX_SHAREDPRE_FILE_NAME, ((SendAuth.Resp) baseResp).code);
        }
        isWxLogin = false;
        finish();
    }
}
