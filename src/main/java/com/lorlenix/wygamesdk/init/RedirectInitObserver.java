/*
 * Handles the response to the redirected init request. It parses it like InitObserver: "ok"
 * completes init, and other statuses or an unparsable body report failure. A second "redirect"
 * here only records the new URL in AppConfig.sRedirectUrl; it neither persists it nor sends
 * another request nor reports a result. Network errors share the retry counter held on the
 * InitUtil instance and retry with no delay.
 */
package com.lorlenix.wygamesdk.init;

import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitBody;
import com.lorlenix.wygamesdk.utils.L;
import com.lorlenix.wygamesdk.utils.Utils;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

class RedirectInitObserver implements Observer<ResponseBody> {
    final InitUtil initUtil;

    RedirectInitObserver(InitUtil util) {
        this.initUtil = util;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResponseBody value) {

        handleResponse(value);
    }

    public void handleResponse(ResponseBody response) {
        try {
            String res = GzipUtils.getReqData(response);
            ResultInitBody resultInitBody = JsonUtils.jsonToObject(res, ResultInitBody.class);

            if (resultInitBody != null) {
                if (resultInitBody.getStatus().equals("ok")) {

                    InitUtil.handleInitSuccess(initUtil ,resultInitBody);

                } else if (resultInitBody.getStatus().equals("redirect")) {

                    // With a null URL this still assigns null to AppConfig.sRedirectUrl.
                    AppConfig.sRedirectUrl = resultInitBody.getUrl();

                } else {
                    L.e(resultInitBody.getErrmsg());
                    InitUtil.onInitFail(initUtil ,resultInitBody.getErrmsg());
                }
            } else {
                InitUtil.onInitFail(initUtil ,Utils.getString(Utils.getIdentifier("init_fail", "string")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("Exception: 回调初始化失败:" + e);
            InitUtil.onInitFail(initUtil ,e + "");
        }

    }

    @Override
    public void onError(Throwable e) {
        // The same counter InitObserver increments, so errors from both requests add up toward the
        // limit of 3 for this InitUtil.
        InitUtil.incrementRetryCount(initUtil);
        L.e("redirectInit onError:重试" + InitUtil.getRetryCount(initUtil) + "次，" + e);
        if (InitUtil.getRetryCount(initUtil) >= 3) {
            InitUtil.onInitFail(initUtil ,"无法连接到服务器");
            L.e("redirectInit onError: 回调初始化失败:" + e);
            InitUtil.setRetryCount(initUtil ,0);
        } else {
            // Unlike the first request, the retry is issued at once from this callback rather than
            // posted with a delay.
            InitUtil.redirectInit(initUtil);
        }
    }

    @Override
    public void onComplete() {
    }
}
