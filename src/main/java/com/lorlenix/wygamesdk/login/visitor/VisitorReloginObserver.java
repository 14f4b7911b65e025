/*
 * Handles the response to a login retry for an already stored account as an RxJava observer. The
 * gzip body is decoded and parsed. On an "ok" status with a user, the held AccountInfo gets a new
 * uid and token and an emptied phone, then goes to the presenter's visitorLoginAgainSuccess. A
 * "relogin" status opens the account switcher instead. Other failures show a message and, except
 * when the user is missing, finish the activity.
 */
package com.lorlenix.wygamesdk.login.visitor;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.L;
import com.lorlenix.wygamesdk.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

class VisitorReloginObserver implements Observer<ResponseBody> {

    final VisitorRegisterPresenter presenter;
    /**
     * The AccountInfo supplied by the caller is changed in place on success, so the caller's
     * reference sees the new uid, token and empty phone.
     */
    final AccountInfo accountInfo;

    VisitorReloginObserver(VisitorRegisterPresenter presenter,AccountInfo accountInfo) {
        this.presenter = presenter;
        this.accountInfo = accountInfo;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResponseBody value) {
        // Each emitted body is processed on its own; onComplete adds nothing after it.
        handleResponse(value);
    }

    public void handleResponse(ResponseBody resultContent) {
        try {
            // A decoding or parsing exception, or a null status, is caught below and ends in
            // login_fail plus finishActivity.
            String data = GzipUtils.getReqData(resultContent);
            final ResultLoginBody resultLoginBody = JsonUtils.jsonToObject(data, ResultLoginBody.class);
            if (resultLoginBody != null) {
                if (resultLoginBody.getStatus().equals("ok")) {
                    if (resultLoginBody.getUser() != null) {
                        accountInfo.setUid(resultLoginBody.getUser().getId());
                        accountInfo.setToken(resultLoginBody.getUser().getToken());
                        accountInfo.setPhone("");
                        presenter.visitorLoginAgainSuccess(accountInfo,resultLoginBody);
                    } else {
                        // With an "ok" status but no user, only a message is shown and the
                        // activity stays open.
                        presenter.mView.showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
                    }
                } else if (resultLoginBody.getStatus().equals("relogin")) {
                    presenter.mView.showMsg(resultLoginBody.getErrmsg());
                    L.e(resultLoginBody.getErrmsg());
                    presenter.mView.showSwitchLoggedinAccountFragment(accountInfo);
                } else {
                    presenter.mView.showMsg(resultLoginBody.getErrmsg());
                    L.e(resultLoginBody.getErrmsg());
                    presenter.mView.finishActivity();
                }
            } else {
                presenter.mView.showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
                presenter.mView.finishActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
            presenter.mView.showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
            presenter.mView.finishActivity();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Transport or stream errors skip parsing and report the generic login_fail string before
        // closing the activity.
        presenter.mView.showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
        presenter.mView.finishActivity();
    }

    @Override
    public void onComplete() {

    }
}
