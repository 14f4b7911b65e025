// Stand-in for the Alibaba Cloud phone-number auth SDK (号码认证, a sign-in service, not rebuilt):
// the device has no carrier environment, so every request answers failure, unless a test called
// setCarrierToken(token): then the environment check succeeds and getLoginToken hands out that token.
// Results reach the listeners on the main looper. Only the members OneClickUtils calls.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {

    private static final String FAIL_JSON = "{\"code\":\"600008\",\"msg\":\"移动网络未开启\"}";

    private static PhoneNumberAuthHelper sInstance;
    private static String sCarrierToken;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PnsReporter mReporter = new PnsReporter();
    private TokenResultListener mListener;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        sInstance.mListener = listener;
        return sInstance;
    }

    /** Test hook: the carrier token the (stand-in) device hands out; null means no carrier environment. */
    public static void setCarrierToken(String token) {
        sCarrierToken = token;
    }

    public PnsReporter getReporter() {
        return mReporter;
    }

    public void setAuthSDKInfo(String info) {
    }

    public void setAuthListener(TokenResultListener listener) {
        mListener = listener;
    }

    public void checkEnvAvailable(int type) {
        answer(sCarrierToken != null, "{\"code\":\"600024\",\"msg\":\"终端支持认证\"}");
    }

    public void getLoginToken(Context context, int timeout) {
        String token = sCarrierToken;
        answer(token != null, "{\"code\":\"600000\",\"msg\":\"获取token成功\",\"token\":\"" + token + "\"}");
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        final boolean ok = sCarrierToken != null;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onTokenSuccess("CMCC");
                } else {
                    listener.onTokenFailed("", FAIL_JSON);
                }
            }
        });
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void quitLoginPage() {
    }

    private void answer(final boolean ok, final String successJson) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                TokenResultListener listener = mListener;
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onTokenSuccess(successJson);
                } else {
                    listener.onTokenFailed(FAIL_JSON);
                }
            }
        });
    }
}
