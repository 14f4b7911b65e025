// Stand-in for the Alibaba Cloud phone-number auth SDK (号码认证, a sign-in service, not rebuilt):
// a custom layout added to the auth page.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {

    private int mLayoutId;
    private AbstractPnsViewDelegate mDelegate;

    public static class Builder {
        private final AuthRegisterXmlConfig mConfig = new AuthRegisterXmlConfig();

        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            mConfig.mLayoutId = layoutId;
            mConfig.mDelegate = delegate;
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return mConfig;
        }
    }
}
