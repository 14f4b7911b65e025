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

class WxLoginObserver implements Observer {

    final VisitorLoginPresenter presenter;

    WxLoginObserver(VisitorLoginPresenter presenter) {
        this.presenter = presenter;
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
                        AccountInfo accountInfo = new AccountInfo(
                                resultLoginBody.getUser().getId(),
                                resultLoginBody.getUser().getName(),
                                resultLoginBody.getUser().getPassword(),
                                resultLoginBody.getUser().getToken(),
                                ResourceUtils2.getString(ResourceUtils2.getIdentifier("login_type_visitor", "string")),
                                "",System.currentTimeMillis()
                        );
                        presenter.wxLoginSuccess(accountInfo,resultLoginBody);
                    } else {
                        presenter.view.showMsg(ResourceUtils2.getString(ResourceUtils2.getIdentifier("login_fail", "string")));
                        presenter.view.finishActivity();
                    }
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
