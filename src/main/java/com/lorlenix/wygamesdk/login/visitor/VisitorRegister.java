/*
 * Contract for the shared page used for visitor, WeChat and authorized login. Model calls pass raw
 * okhttp response bodies to an RxJava Observer. The view shows the issued account and password,
 * saves a picture of them, and then either finishes the login or falls back to switching accounts.
 */
package com.lorlenix.wygamesdk.login.visitor;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

/**
 * 游客注册/登录（以及微信登录、授权登录）页的契约。
 */
public interface VisitorRegister {

    interface View {
        void setPresenter(Presenter presenter);

        void showMsg(String msg);

        void finishActivity();

        void showAccount(String account);

        void showPwd(String pwd);

        /**
         * The fragment calls loginSuccesss only after this picture has been drawn and saved.
         */
        void saveAccountPwdCapture(AccountInfo accountInfo, ResultLoginBody resultLoginBody);

        void loginSuccesss(AccountInfo accountInfo, ResultLoginBody resultLoginBody);

        void showSwitchLoggedinAccountFragment(AccountInfo accountInfo);
    }

    interface Model {
        void login(Observer<ResponseBody> observer);

        void wxLogin(String wxCode, Observer<ResponseBody> observer);

        /**
         * The raw response goes to the observer; the model does not parse it.
         */
        void loginAgain(String uid, String account, String pwd, Observer<ResponseBody> observer);

        void insertAccoutToDb(String uid, String account, String pwd, String token, String loginType, String phone);

        void insertAccoutTokenToDb(String uid, String token);
    }

    interface Presenter {
        void start();

        void login();

        void wxLogin(String wxCode);

        void loginAgain(AccountInfo accountInfo);
    }
}
