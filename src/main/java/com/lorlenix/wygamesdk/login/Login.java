/*
 * Collects the three interfaces the login dialog is built from. The view is given its presenter
 * through setPresenter.
 */
package com.lorlenix.wygamesdk.login;

import com.lorlenix.wygamesdk.bean.AccountInfo;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

/**
 * 登录框的契约：Model（本地账号库 + 登录请求）、View（登录框）、Presenter。
 */
public interface Login {

    interface Model {
        boolean isFirstLogin();

        AccountInfo getLastLoginAccount();

        void updateAccountToDb(AccountInfo accountInfo);

        /**
         * The observer receives the raw okhttp response body, so the caller must parse it.
         */
        void login(String account, String pwd, String loginType, Observer<ResponseBody> observer);
    }

    interface View {
        void setPresenter(Presenter presenter);

        void hideLoading();

        void showToast(String msg);

        void showAccount(AccountInfo info);

        void showBindPage(AccountInfo info, String type);

        void showRealNameVerify(AccountInfo info, boolean isCoerce);

        void finishLogin();

        void showFirstLoginPage();

        void showLoginPage();

        void showRegisterPage();

        void closeLoginPage();
    }

    interface Presenter {
        void checkFirstLogin();

        void loginWithLastAccount();

        void showLastAccount();

        void onRegisterRequested();

        void onLoginFinished();
    }
}
