// Stand-in for the Alibaba Cloud phone-number auth SDK (号码认证, a sign-in service, not rebuilt):
// the look of the auth page. The stand-in shows no auth page, so the builder keeps nothing.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {

    public static class Builder {

        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyColor(int base, int color) {
            return this;
        }

        public Builder setNavHidden(boolean b) {
            return this;
        }

        public Builder setCheckboxHidden(boolean b) {
            return this;
        }

        public Builder setLogoHidden(boolean b) {
            return this;
        }

        public Builder setSloganHidden(boolean b) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean b) {
            return this;
        }

        public Builder setNumberFieldOffsetX(int v) {
            return this;
        }

        public Builder setNumberLayoutGravity(int v) {
            return this;
        }

        public Builder setNumberSize(int v) {
            return this;
        }

        public Builder setNumFieldOffsetY(int v) {
            return this;
        }

        public Builder setPrivacyOffsetY(int v) {
            return this;
        }

        public Builder setPrivacyBefore(String s) {
            return this;
        }

        public Builder setPageBackgroundPath(String s) {
            return this;
        }

        public Builder setLogBtnOffsetY(int v) {
            return this;
        }

        public Builder setNavText(String s) {
            return this;
        }

        public Builder setNavTextSize(int v) {
            return this;
        }

        public Builder setSloganOffsetY(int v) {
            return this;
        }

        public Builder setSloganTextSize(int v) {
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int v) {
            return this;
        }

        public Builder setLogBtnWidth(int v) {
            return this;
        }

        public Builder setLogBtnLayoutGravity(int v) {
            return this;
        }

        public Builder setLogBtnHeight(int v) {
            return this;
        }

        public Builder setLogBtnBackgroundPath(String s) {
            return this;
        }

        public Builder setDialogWidth(int v) {
            return this;
        }

        public Builder setDialogHeight(int v) {
            return this;
        }

        public Builder setDialogBottom(boolean b) {
            return this;
        }

        public Builder setAuthPageActIn(String in, String out) {
            return this;
        }

        public Builder setAuthPageActOut(String in, String out) {
            return this;
        }

        public Builder setVendorPrivacyPrefix(String s) {
            return this;
        }

        public Builder setVendorPrivacySuffix(String s) {
            return this;
        }

        public Builder setProtocolGravity(int v) {
            return this;
        }

        public Builder setScreenOrientation(int v) {
            return this;
        }

        /**
         * Returns a bare config whatever was set above, while the phone-number auth SDK's builder
         * carries each setting into the config it creates.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
