/*
 * Handles one order-status response from an RxJava stream for a CheckPayStatusFragment. The gzip
 * body is unpacked and parsed into ResultCheckOrderBody. A paid order fires the global pay
 * callback and stops the fragment's polling timer; an unpaid order or a non-"ok" status leaves the
 * timer running for the next query. A null parse result, any exception or a stream error stops
 * polling.
 */
package com.lorlenix.wygamesdk.pay.web;

import android.util.Log;

import com.lorlenix.wygamesdk.bean.result.ResultCheckOrder.ResultCheckOrderBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.L;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

class CheckOrderObserver implements Observer<ResponseBody> {
    final CheckPayStatusFragment statusFragment;

    CheckOrderObserver(CheckPayStatusFragment fragment) {
        this.statusFragment = fragment;
    }

    /**
     * Unlike the fragment's own anonymous observer, this path has no once-only flag, so every
     * response reporting status "1" fires the success callback.
     */
    public void handleCheckOrderResponse(ResponseBody responseBody) {
        try {
            String data = GzipUtils.getReqData(responseBody);
            ResultCheckOrderBody resultCheckOrderBody = JsonUtils.jsonToObject(data, ResultCheckOrderBody.class);
            // A null result stops polling at once instead of waiting for another query.
            if (resultCheckOrderBody != null) {
                if (resultCheckOrderBody.getStatus().equals("ok")) {
                    String pay_status = resultCheckOrderBody.getOrder().getPay_status();
                    // Status "0" does nothing, so the next timer tick simply queries again.
                    if (pay_status.equals("1")) {
                        WyGameHandler.sICallbackPay.onSuccess("支付成功");
                        CheckPayStatusFragment.stopTimer(statusFragment);
                    } else if (pay_status.equals("0")) {
                        //未支付订单
                    }
                } else {
                    // Only the server message is logged here; the timer keeps running.
                    L.e(resultCheckOrderBody.getErrmsg());
                }
            } else {
                CheckPayStatusFragment.stopTimer(statusFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CheckPayStatusFragment.stopTimer(statusFragment);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResponseBody value) {
        handleCheckOrderResponse(value);
    }

    @Override
    public void onError(Throwable e) {
        // Network or stream failures end polling instead of retrying on the next tick.
        Log.e("DDDD", "订单查询错误，请检查");
        CheckPayStatusFragment.stopTimer(statusFragment);
    }

    @Override
    public void onComplete() {

    }
}
