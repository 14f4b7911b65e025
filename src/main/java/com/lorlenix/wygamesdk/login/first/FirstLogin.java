/*
 * Ties the first-login page to its presenter. In FirstLoginPresenter each turnTo call maps to the
 * matching show method on the view, and getLoggedinAccountList reads the saved accounts.
 */
package com.lorlenix.wygamesdk.login.first;

import com.lorlenix.wygamesdk.bean.AccountInfo;

import java.util.List;

/**
 * 首次登录页的契约。
 */
public interface FirstLogin {

    interface View {
        void setPresenter(Presenter presenter);

        /**
         * uid and token are passed straight through from turnToAccessLogin.
         */
        void showAccessLogin(String uid, String token);

        void showVisitorRegisterFragment();

        void showWxLoginFragment(String wxCode);

        void showPhoneLoginFragment();

        void showOtherLoginMethodFragment();

        void showExistingAccountLoginFragment();

        void showWkAccountLoginFragment(boolean isLogin);

        void showProgressBar();

        void dismissProgressBar();
    }

    interface Presenter {
        void turnToWxLogin(String code);

        List<AccountInfo> getLoggedinAccountList();

        void turnToVisitorRegister();

        void turnToExistingAccountLogin();

        void turnToPhoneLogin();

        void turnToAccessLogin(String uid, String token);
    }
}
