// Stand-in for the Alibaba Cloud phone-number auth SDK (号码认证, a sign-in service, not rebuilt):
// the reporter object returned by PhoneNumberAuthHelper.getReporter().
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    public void setLoggerEnable(boolean enable) {
    }
}
