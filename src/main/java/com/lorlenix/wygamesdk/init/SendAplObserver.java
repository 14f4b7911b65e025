package com.lorlenix.wygamesdk.init;

import com.lorlenix.wygamesdk.bean.result.ResultSendApl.ResultSendAplBody;
import com.lorlenix.wygamesdk.utils.ErrorToast;
import com.lorlenix.wygamesdk.utils.ResourceUtils2;
import com.lorlenix.wygamesdk.utils.ResponseBodyParser;
import com.lorlenix.wygamesdk.utils.JsonHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

class SendAplObserver implements Observer<ResponseBody> {
    final InitUtil initUtil;

    SendAplObserver(InitUtil util) {
        this.initUtil = util;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResponseBody value) {
        handleResponse(value);
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {
    }

    public void handleResponse(ResponseBody response) {
        try {
            String res = ResponseBodyParser.parse(response);
            ResultSendAplBody resultSendAplBody = JsonHelper.fromJson(res, ResultSendAplBody.class);

            if (resultSendAplBody != null) {
                if (resultSendAplBody.getStatus().equals("ok")) {
                    // 发送成功
                }
            } else {
                String errorMsg = ResourceUtils2.getString(ResourceUtils2.getResId("wy_net_work_error", "string"));
                ErrorToast.show(errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
