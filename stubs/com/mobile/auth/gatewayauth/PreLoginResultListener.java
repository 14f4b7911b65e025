// Stand-in for the Alibaba Cloud phone-number auth SDK (号码认证, a sign-in service, not rebuilt):
// the pre-fetch (accelerateLoginPage) result listener.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {

    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
