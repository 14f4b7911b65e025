/*
 * Drives the visitor, WeChat and returning-account login flows between a view and a model. Each
 * public entry point asks the model for a request and attaches an inline observer. That observer
 * decodes the gzip body, parses a ResultLoginBody and either routes a valid user to one of three
 * package-private success handlers or shows a message. Every success handler first writes the new
 * token into the static AppConfig.sCurrentToken, then persists account data through the model,
 * then hands off to the view. The package-private mView and these handlers are also reachable by
 * the observer classes in this package.
 */
package com.lorlenix.wygamesdk.login.visitor;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.EncryptUtils;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.L;
import com.lorlenix.wygamesdk.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

public class VisitorRegisterPresenter implements VisitorRegister.Presenter {

    /**
     * Left package-private so that observers in the same package can show messages and finish the
     * activity.
     */
    VisitorRegister.View mView;

    private VisitorRegister.Model mModel;

    public VisitorRegisterPresenter(VisitorRegister.View mView, VisitorRegister.Model mModel) {
        this.mView = mView;
        this.mModel = mModel;
        // The presenter registers itself with the view during construction, so the view must
        // already exist and accept setPresenter before any login call.
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void login() {

        mModel.login(new Observer<ResponseBody>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ResponseBody resultContent) {

                try {
                    // The response body is decoded from gzip before parsing; any exception from
                    // here down falls into the catch branch below.
                    String data = GzipUtils.getReqData(resultContent);
                    final ResultLoginBody resultLoginBody = JsonUtils.jsonToObject(data, ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                //游戏注册时回调
                                if (resultLoginBody.getUser().getCreated().equals("1")) {
                                    FusionUtil.getInstance().fusionRegister("visitor");
                                }
                                // The AccountInfo carries the plain password from the response.
                                // The database copy written in registerSuccess is an MD5 hash
                                // instead.
                                AccountInfo accountInfo = new AccountInfo(
                                        resultLoginBody.getUser().getId(),
                                        resultLoginBody.getUser().getName(),
                                        resultLoginBody.getUser().getPassword(),
                                        resultLoginBody.getUser().getToken(),
                                        Utils.getString(Utils.getIdentifier("login_type_visitor", "string")),
                                        "",System.currentTimeMillis()
                                );
                                registerSuccess(accountInfo,resultLoginBody);
                            } else {
                                mView.showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
                                mView.finishActivity();
                            }
                        } else {
                            // A non-"ok" status shows the server's errmsg, logs it and closes the
                            // activity.
                            mView.showMsg(resultLoginBody.getErrmsg());
                            L.e(resultLoginBody.getErrmsg());
                            mView.finishActivity();
                        }
                    } else {
                        mView.showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
                        mView.finishActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
                    mView.finishActivity();
                }

            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Any stream error ends the flow with the generic login_fail message and closes
                // the activity.
                mView.showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
                mView.finishActivity();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void wxLogin(final String wxCode) {
        // Follows the same response path as login, but tags the fusion event as "weixin", uses the
        // wy_login_type_wx type string and routes success to wxLoginSuccess.
        mModel.wxLogin(wxCode, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ResponseBody resultContent) {
                try {
                    String data = GzipUtils.getReqData(resultContent);
                    final ResultLoginBody resultLoginBody = JsonUtils.jsonToObject(data, ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                //游戏注册时回调
                                if (resultLoginBody.getUser().getCreated().equals("1")) {
                                    FusionUtil.getInstance().fusionRegister("weixin");
                                }
                                AccountInfo accountInfo = new AccountInfo(
                                        resultLoginBody.getUser().getId(),
                                        resultLoginBody.getUser().getName(),
                                        resultLoginBody.getUser().getPassword(),
                                        resultLoginBody.getUser().getToken(),
                                        Utils.getString(Utils.getIdentifier("wy_login_type_wx", "string")),
                                        "",System.currentTimeMillis()
                                );
                                wxLoginSuccess(accountInfo,resultLoginBody);
                            } else {
                                mView.showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
                                mView.finishActivity();
                            }
                        } else {
                            mView.showMsg(resultLoginBody.getErrmsg());
                            L.e(resultLoginBody.getErrmsg());
                            mView.finishActivity();
                        }
                    } else {
                        mView.showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
                        mView.finishActivity();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mView.showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
                    mView.finishActivity();
                }

            }

            @Override
            public void onError(@NonNull Throwable e) {
                mView.showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
                mView.finishActivity();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void loginAgain(final AccountInfo accountInfo) {
        // Re-authenticates a stored account with its uid, account name and password. On success,
        // the passed AccountInfo object is updated in place rather than replaced.
        mModel.loginAgain(accountInfo.getUid(), accountInfo.getAccount(), accountInfo.getPwd(), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ResponseBody resultContent) {
                try {
                    String data = GzipUtils.getReqData(resultContent);
                    final ResultLoginBody resultLoginBody = JsonUtils.jsonToObject(data, ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                // Only uid and token are refreshed from the response, and the
                                // phone is cleared; the account name and password keep their
                                // stored values.
                                accountInfo.setUid(resultLoginBody.getUser().getId());
                                accountInfo.setToken(resultLoginBody.getUser().getToken());
                                accountInfo.setPhone("");
                                visitorLoginAgainSuccess(accountInfo,resultLoginBody);
                            } else {
                                // A missing user here shows the failure message but leaves the
                                // activity open, unlike the other flows.
                                mView.showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
                            }
                        } else {
                            // A "relogin" status keeps the user in the flow by showing the account
                            // switcher for this account. Any other non-"ok" status closes the
                            // activity.
                            if (resultLoginBody.getStatus().equals("relogin")) {
                                mView.showMsg(resultLoginBody.getErrmsg());
                                L.e(resultLoginBody.getErrmsg());
                                mView.showSwitchLoggedinAccountFragment(accountInfo);
                            } else {
                                mView.showMsg(resultLoginBody.getErrmsg());
                                L.e(resultLoginBody.getErrmsg());
                                mView.finishActivity();
                            }
                        }
                    } else {
                        mView.showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
                        mView.finishActivity();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mView.showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
                    mView.finishActivity();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                mView.showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
                mView.finishActivity();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Stores the token globally before anything else, then shows the generated account and
     * password so the user can note them. The account is saved with an MD5-hashed password and the
     * visitor type string. The view then receives both objects to capture the credentials.
     */
    void registerSuccess(AccountInfo accountInfo,ResultLoginBody resultLoginBody){
        AppConfig.sCurrentToken = resultLoginBody.getUser().getToken();
        String account = resultLoginBody.getUser().getName();
        String pwd = resultLoginBody.getUser().getPassword();
        mView.showAccount(account);
        mView.showPwd(pwd);

        // The empty final argument is written in the same position as the empty string passed to
        // the AccountInfo constructor.
        mModel.insertAccoutToDb(
                resultLoginBody.getUser().getId(),
                account,
                EncryptUtils.encryptMD5ToString(pwd),
                resultLoginBody.getUser().getToken(),
                Utils.getString(Utils.getIdentifier("login_type_visitor","string")),
                "");

        mView.saveAccountPwdCapture(accountInfo,resultLoginBody);
    }

    /**
     * For a returning account, only the token row is updated in the database; no new account
     * record is inserted.
     */
    void visitorLoginAgainSuccess(AccountInfo accountInfo,ResultLoginBody resultLoginBody){
        AppConfig.sCurrentToken=resultLoginBody.getUser().getToken();
        mModel.insertAccoutTokenToDb(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken());

        mView.loginSuccesss(accountInfo,resultLoginBody);
    }

    /**
     * Unlike registerSuccess, the generated account and password are not shown. After persisting
     * with the WeChat type string, control goes straight to loginSuccesss.
     */
    void wxLoginSuccess(AccountInfo accountInfo,ResultLoginBody resultLoginBody){
        AppConfig.sCurrentToken = resultLoginBody.getUser().getToken();
        String account = resultLoginBody.getUser().getName();
        String pwd = resultLoginBody.getUser().getPassword();

        mModel.insertAccoutToDb(resultLoginBody.getUser().getId(),
                account,
                EncryptUtils.encryptMD5ToString(pwd),
                resultLoginBody.getUser().getToken(),
                Utils.getString(Utils.getIdentifier("wy_login_type_wx","string")),
                "");

        mView.loginSuccesss(accountInfo,resultLoginBody);
    }
}
