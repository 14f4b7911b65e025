/*
 * Builds login requests for the visitor and wxCode flows, hands them to the shared RetrofitUtils
 * client, and stores account data through AccountDbUtils. Each login method reads its login type
 * from a string resource and passes it twice: inside the generated parameters and as a separate
 * argument. The caller's observer receives the raw ResponseBody.
 */
package com.lorlenix.wygamesdk.login.visitor;

import com.lorlenix.wygamesdk.db.AccountDbUtils;
import com.lorlenix.wygamesdk.utils.ParamsUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.Utils;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

public class VisitorRegisterModel implements VisitorRegister.Model {

    //没有 uid：平台注册一个新的游客账号
    @Override
    public void login(Observer<ResponseBody> observer) {
        // Every field except the login type is an empty string, so the request carries no uid,
        // account or password.
        String loginType = Utils.getString(Utils.getIdentifier("login_type_visitor", "string"));
        RetrofitUtils.getInstance().login(ParamsUtils.getInstance().generateLoginParams(
                "", "", "", "", loginType, "", "", "", "", null), loginType, observer);
    }

    @Override
    public void wxLogin(String wxCode, Observer<ResponseBody> observer) {
        // Only the login type and wxCode are filled in; wxCode sits in the eighth parameter slot.
        String loginType = Utils.getString(Utils.getIdentifier("wy_login_type_wx", "string"));
        RetrofitUtils.getInstance().login(ParamsUtils.getInstance().generateLoginParams(
                "", "", "", "", loginType, "", "", wxCode, "", null), loginType, observer);
    }

    //token 为空时取 AppConfig.sCurrentToken（调用前已设为该账号的 token）
    @Override
    public void loginAgain(String uid, String account, String pwd, Observer<ResponseBody> observer) {
        String loginType = Utils.getString(Utils.getIdentifier("login_type_visitor", "string"));
        // Unlike login, this passes an existing visitor's uid, account and password in the first,
        // third and fourth slots.
        RetrofitUtils.getInstance().login(ParamsUtils.getInstance().generateLoginParams(
                uid, "", account, pwd, loginType, "", "", "", "", null), loginType, observer);
    }

    @Override
    public void insertAccoutToDb(String uid, String account, String pwd, String token, String loginType, String phone) {
        AccountDbUtils.insertOrUpdateAccount(uid, account, pwd, token, loginType, phone);
    }

    @Override
    public void insertAccoutTokenToDb(String uid, String token) {
        AccountDbUtils.updateAccountToken(uid, token);
    }
}
