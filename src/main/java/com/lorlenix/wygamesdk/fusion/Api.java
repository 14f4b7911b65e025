/*
 * Sends fusion-platform login and order-creation requests through RetrofitUtils and reports each
 * outcome to a static callback held in WyGame. Each response body is decoded by GzipUtils and
 * mapped to a result bean by JsonUtils. It is then checked in turn for a non-null bean, a status
 * of "ok" and a non-null user or order before success is reported. A successful login also stores
 * the token in AppConfig and saves the account through AccountDbUtils before the callback runs.
 * Parse exceptions and transport errors become a failure message read from a string resource.
 */
package com.lorlenix.wygamesdk.fusion;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthApp;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthUser;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.db.AccountDbUtils;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.L;
import com.lorlenix.wygamesdk.utils.ParamsUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

/**
 * <p>
 * 融合SDK Api接口
 */
public class Api {

    /**
     * Created lazily by getInstance; volatile so the double-checked lock below publishes a fully
     * constructed object to other threads.
     */
    private static volatile Api sInstance;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two racing threads from each creating one.
     */
    public static Api getInstance() {
        if (sInstance == null) {
            synchronized (Api.class) {
                if (sInstance == null) {
                    sInstance = new Api();
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds the nested OAuth request from the app id, the user (uid, token, extend fields) and
     * the src tag, then sends it with the other login parameters set to empty strings and "0".
     */
    public void fusionLogin(String src, String appid, String uid, String token) {
        ReqLoginOauthApp reqLoginOauthApp = new ReqLoginOauthApp(appid);
        // All four extend fields are sent as empty strings.
        ReqLoginOauthUserExtend reqLoginOauthUserExtend = new ReqLoginOauthUserExtend("", "", "", "");
        ReqLoginOauthUser reqLoginOauthUser = new ReqLoginOauthUser(uid, token, reqLoginOauthUserExtend);
        ReqLoginOauth reqLoginOauth = new ReqLoginOauth(reqLoginOauthApp, reqLoginOauthUser, src);
        //请求登录
        RetrofitUtils.getInstance().login(ParamsUtils.getInstance().generateLoginParams("", "",
                "", "", "0", "", "", "", "", reqLoginOauth), "0", new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ResponseBody resultContent) {
                try {
                    // Decodes the raw body to a JSON string; any failure here or in parsing lands
                    // in the catch below and is reported as login_fail.
                    String data = GzipUtils.getReqData(resultContent);
                    ResultLoginBody reqData = JsonUtils.jsonToObject(data, ResultLoginBody.class);
                    if (reqData != null) {
                        // A null status throws a NullPointerException here, which the catch turns
                        // into a login_fail message.
                        if (reqData.getStatus().equals("ok")) {
                            if (reqData.getUser() != null) {
                                // LoginInfo carries the id and token returned by the server, not
                                // the uid and token passed in.
                                LoginInfo loginInfo = new LoginInfo(reqData.getUser().getId(), reqData.getUser().getToken());
                                // Set before the callback, so code run from onSuccess can already
                                // read the new token.
                                AppConfig.sCurrentToken = reqData.getUser().getToken();
                                // Saves the account with the label from the login_type_visitor
                                // string resource as its login type and an empty string as the
                                // last field.
                                AccountDbUtils.insertOrUpdateAccount(reqData.getUser().getId(), reqData.getUser().getName(), reqData.getUser().getPassword(), reqData.getUser().getToken(), Utils.getString(Utils.getIdentifier("login_type_visitor", "string")), "");
                                if (WyGame.sIResultFusionSdkLogin != null) {
                                    WyGame.sIResultFusionSdkLogin.onSuccess(loginInfo);
                                }
                            } else {
                                if (WyGame.sIResultFusionSdkLogin != null) {
                                    WyGame.sIResultFusionSdkLogin.onFail(Utils.getString(Utils.getIdentifier("login_fail", "string")));
                                }
                            }
                        } else {
                            // On a non-ok status the server's own errmsg is passed to the callback
                            // and then logged.
                            if (WyGame.sIResultFusionSdkLogin != null) {
                                WyGame.sIResultFusionSdkLogin.onFail(reqData.getErrmsg());
                            }
                            L.e(reqData.getErrmsg());
                        }
                    } else {
                        if (WyGame.sIResultFusionSdkLogin != null) {
                            WyGame.sIResultFusionSdkLogin.onFail(Utils.getString(Utils.getIdentifier("login_fail", "string")));
                        }
                    }
                } catch (Exception e) {
                    // Catches any exception from decoding, parsing, storing or the callback
                    // itself, so a throwing onSuccess can be followed by onFail.
                    e.printStackTrace();
                    if (WyGame.sIResultFusionSdkLogin != null) {
                        WyGame.sIResultFusionSdkLogin.onFail(Utils.getString(Utils.getIdentifier("login_fail", "string")));
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Network or HTTP errors reach here instead of onNext and give the same generic
                // login_fail message.
                e.printStackTrace();
                if (WyGame.sIResultFusionSdkLogin != null) {
                    WyGame.sIResultFusionSdkLogin.onFail(Utils.getString(Utils.getIdentifier("login_fail", "string")));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Creates an order from paymentInfo and passes the server's order id to
     * WyGame.sIResultFusionPay. Unlike login, this callback is called without a null check, so it
     * must be set before this method runs.
     */
    public void fusionPay(PaymentInfo paymentInfo) {
        //创建订单
        RetrofitUtils.getInstance().createOrder(ParamsUtils.getInstance().generateCreateOrderParams(paymentInfo), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ResponseBody resultContent) {
                try {
                    String data = GzipUtils.getReqData(resultContent);
                    ResultCreateOrderBody reqData = JsonUtils.jsonToObject(data, ResultCreateOrderBody.class);
                    if (reqData != null) {
                        if (reqData.getStatus().equals("ok")) {
                            if (reqData.getOrder() != null) {
                                // An order without an id counts as a failed order.
                                if (reqData.getOrder().getId() != null) {
                                    // The order id is the only value handed on; FusionUtil uses it
                                    // as the orderID of its success callback.
                                    String orderId = reqData.getOrder().getId();
                                    WyGame.sIResultFusionPay.onSuccess(orderId);
                                } else {
                                    WyGame.sIResultFusionPay.onFail(Utils.getString(Utils.getIdentifier("pay_fail", "string")));
                                }
                            } else {
                                WyGame.sIResultFusionPay.onFail(Utils.getString(Utils.getIdentifier("pay_fail", "string")));
                            }
                        } else {
                            L.e(reqData.getErrmsg());
                            // A non-ok status reports the server's errmsg; a null status throws
                            // above and is reported as pay_fail.
                            WyGame.sIResultFusionPay.onFail(reqData.getErrmsg());
                        }
                    } else {
                        WyGame.sIResultFusionPay.onFail(Utils.getString(Utils.getIdentifier("pay_fail", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WyGame.sIResultFusionPay.onFail(Utils.getString(Utils.getIdentifier("pay_fail", "string")));
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Transport errors are reported as pay_fail without printing the stack trace.
                WyGame.sIResultFusionPay.onFail(Utils.getString(Utils.getIdentifier("pay_fail", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
