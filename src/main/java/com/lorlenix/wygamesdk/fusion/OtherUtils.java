/*
 * Singleton that checks whether the settings a platform needs are present and polls the server for
 * an order's payment state. checkFunsionParameter reads AppConfig fields, or FusionUtil's
 * sOppoAppSecret, depending on the type code. checkOrderStateForChannel queries the order; a paid
 * reply calls FusionUtil.fusionPayAction with the order id. An unpaid reply schedules the same
 * query again one second later until a shared attempt counter reaches its limit.
 */
package com.lorlenix.wygamesdk.fusion;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lorlenix.wygamesdk.bean.result.ResultCheckOrder.ResultCheckOrderBody;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.L;
import com.lorlenix.wygamesdk.utils.ParamsUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

public class OtherUtils {
    /**
     * Counts consecutive unpaid replies; it lives on the singleton, so polls for different orders
     * running at once share one count.
     */
    private int checkTotal = 0;

    private static volatile OtherUtils sInstance;

    /**
     * 实例化
     */
    public static OtherUtils getInstance() {
        if (sInstance == null) {
            synchronized (OtherUtils.class) {
                if (sInstance == null) {
                    sInstance = new OtherUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 聚合平台参数检测,检测各平台必须的参数
     */
    public boolean checkFunsionParameter(String type) {
        // Only types "1", "2" and "3" can return true; any other code returns false, and a null
        // type throws NullPointerException from the switch.
        boolean isCanGo = false;
        switch (type) {
            case "1":
                // Both values must be non-empty and not "0"; for example, sGdtUid "0" with a valid
                // key still returns false.
                if (TextUtils.isEmpty(AppConfig.sGdtUid) || AppConfig.sGdtUid.equals("0") || TextUtils.isEmpty(AppConfig.sGdtAppKey) || AppConfig.sGdtAppKey.equals("0")) {
                    isCanGo = false;
                } else {
                    isCanGo = true;
                }
                break;
            case "2":
                if (TextUtils.isEmpty(AppConfig.sTtAppId) || AppConfig.sTtAppId.equals("0") || TextUtils.isEmpty(AppConfig.sTtChannelId) || AppConfig.sTtChannelId.equals("0")) {
                    isCanGo = false;
                } else {
                    isCanGo = true;
                }
                break;
            case "3":
                // Only emptiness is checked here, so a value of "0" passes, unlike for types "1"
                // and "2".
                if (TextUtils.isEmpty(FusionUtil.getInstance().sOppoAppSecret)) {
                    isCanGo = false;
                } else {
                    isCanGo = true;
                }
                break;
            default:
                break;
        }
        return isCanGo;
    }

    /**
     * 查询订单状态
     */
    public void checkOrderStateForChannel(String orderId) {
        // Each call sends one query; a retry is simply another call of this method with the same
        // orderId.
        RetrofitUtils.getInstance().checkOrderState(ParamsUtils.getInstance().generateCheckOrderStateParams(orderId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ResponseBody resultContent) {
                try {
                    String data = GzipUtils.getReqData(resultContent);
                    ResultCheckOrderBody reqData = JsonUtils.jsonToObject(data, ResultCheckOrderBody.class);
                    if (reqData != null) {
                        L.e(reqData.getStatus());
                        // A null status or a null order throws here and is swallowed by the catch,
                        // which ends polling without a callback.
                        if (reqData.getStatus().equals("ok")) {
                            String order_id = reqData.getOrder().getId();
                            String payStatus = reqData.getOrder().getPay_status();
                            // A pay_status other than "1" or "0" stops polling without resetting
                            // checkTotal.
                            if (payStatus.equals("1")) {
                                FusionUtil.getInstance().fusionPayAction(order_id);
                                checkTotal = 0;
                            } else if (payStatus.equals("0")) {//未支付 - 延时一秒再次请求

                                // Starting from 0, the first and second unpaid replies each
                                // schedule a retry, and the third resets the count to 0 and stops,
                                // giving at most three queries in a row.
                                checkTotal++;
                                if (checkTotal >= 3) {
                                    checkTotal = 0;
                                } else {
                                    //延迟轮询订单状态，最多查询3次
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // new Handler() binds to the Looper of the thread
                                            // running onNext; on a thread without one the
                                            // constructor throws and the catch ends polling.
                                            checkOrderStateForChannel(orderId);
                                        }
                                    }, 1000);
                                }
                            }
                        } else {
                            L.e(reqData.getErrmsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Request errors are only logged: no retry is scheduled and checkTotal keeps its
                // value.
                Log.e("DDDD", "订单查询错误，请检查");
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
