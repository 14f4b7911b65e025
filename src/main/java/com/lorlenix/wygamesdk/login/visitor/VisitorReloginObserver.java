package com.lorlenix.wygamesdk.login.visitor;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.utils.DebugLogger;
import com.lorlenix.wygamesdk.utils.JsonHelper;
import com.lorlenix.wygamesdk.utils.ResourceUtils2;
import com.lorlenix.wygamesdk.utils.ResponseBodyParser;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

class VisitorReloginObserver implements Observer {

    final VisitorLoginPresenter presenter;
    final AccountInfo accountInfo;

    VisitorReloginObserver(VisitorLoginPresenter presenter,AccountInfo accountInfo) {
        this.presenter = presenter;
        this.accountInfo = accountInfo;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        handleResponse((ResponseBody)o);
    }

    public void handleResponse(ResponseBody resultContent) {
        try {
            String data = ResponseBodyParser.getReqData(resultContent);
            final ResultLoginBody resultLoginBody = JsonHelper.jsonToObject(data, ResultLoginBody.class);
            if (resultLoginBody != null) {
                if (resultLoginBody.getStatus().equals("ok")) {
                    if (resultLoginBody.getUser() != null) {
                        accountInfo.setUid(resultLoginBody.getUser().getId());
                        accountInfo.setToken(resultLoginBody.getUser().getToken());
                        accountInfo.setPhone("");
                        presenter.visitorLoginAgainSuccess(accountInfo,resultLoginBody);
                    } else {
                        presenter.view.showMsg(ResourceUtils2.getString(ResourceUtils2.getIdentifier("login_fail", "string")));
                    }
                } else if (resultLoginBody.getStatus().equals("relogin")) {
                    presenter.view.showMsg(resultLoginBody.getErrmsg());
                    DebugLogger.e(resultLoginBody.getErrmsg());
                    presenter.view.showSwitchLoggedinAccountFragment(accountInfo);
                } else {
                    presenter.view.showMsg(resultLoginBody.getErrmsg());
                    DebugLogger.e(resultLoginBody.getErrmsg());
                    presenter.view.finishActivity();
                }
            } else {
                presenter.view.showMsg(ResourceUtils2.getString(ResourceUtils2.getIdentifier("login_fail", "string")));
                presenter.view.finishActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.showMsg(ResourceUtils2.getString(ResourceUtils2.getIdentifier("login_fail", "string")));
            presenter.view.finishActivity();
        }
    }

    @Override
    public void onError(Throwable e) {
        presenter.view.showMsg(ResourceUtils2.getString(ResourceUtils2.getIdentifier("login_fail", "string")));
        presenter.view.finishActivity();
    }

    @Override
    public void onComplete() {

    }
}
