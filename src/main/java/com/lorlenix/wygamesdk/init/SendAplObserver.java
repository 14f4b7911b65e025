/*
 * Reads the reply to a send-apl request and gives the user feedback only when the body cannot be
 * parsed. Network errors and completion are ignored. An "ok" status leads to no action, and any
 * other status is dropped silently. A parse result of null shows a long toast with the localized
 * network-error string, while exceptions are only printed.
 */
package com.lorlenix.wygamesdk.init;

import com.lorlenix.wygamesdk.bean.result.ResultSendApl.ResultSendAplBody;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.Utils;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;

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
            String res = GzipUtils.getReqData(response);
            ResultSendAplBody resultSendAplBody = JsonUtils.jsonToObject(res, ResultSendAplBody.class);

            if (resultSendAplBody != null) {
                // A null status throws here, and the catch below only prints it, so no toast
                // appears in that case.
                if (resultSendAplBody.getStatus().equals("ok")) {
                    // 发送成功
                }
            } else {
                String errorMsg = Utils.getString(Utils.getIdentifier("wy_net_work_error", "string"));
                ToastUtils.showLong(errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
