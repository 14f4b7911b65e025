/*
 * Shows a screen asking whether an external payment finished, then polls the server for the
 * order's status. Tapping "completed" hides the buttons, starts a display-only countdown and, for
 * a non-empty order id, a static Timer. Every two seconds it posts to a Handler, which calls
 * checkOrderState up to six times. Each response is parsed: the first paid result fires the pay
 * callback, while failures, null results and reaching the six-query limit call stopTimer.
 * stopTimer cancels the timer, resets the count, shows a failure toast unless payment succeeded,
 * and closes the payment activity. Timer, task and count are static, so every instance shares
 * them.
 */
package com.lorlenix.wygamesdk.pay.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.result.ResultCheckOrder.ResultCheckOrderBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.fusion.OtherUtils;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.L;
import com.lorlenix.wygamesdk.utils.ParamsUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.Utils;
import com.lorlenix.wygamesdk.utils.ViewMagageUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

public class CheckPayStatusFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout mAdkPayLy;
    private TextView mCancelPayTv;
    private TextView mCompletePayTv;
    private LinearLayout mProgressBarLy;
    private TextView mCountDownTv;
    private TextView mPleaseCallCustomerQTv;
    private RelativeLayout mPayStatusly;
    /**
     * timerManagerCheckOrder creates a timer only while this is null, so starting again while one
     * runs leaves the old one running.
     */
    private static Timer timer = null;
    private static TimerTask task = null;

    /**
     * Counts queries sent in the current polling run; TimerHandler also reads and writes it
     * through the static accessors.
     */
    private static int timerCount = 0;

    /**
     * An empty id means startCheckOrder runs the countdown but never starts polling.
     */
    private String wyOrderId = "";

    /**
     * Set on the first paid response; it blocks repeat success callbacks and suppresses the
     * failure toast in stopTimer.
     */
    private boolean isPaySuccess = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(Utils.getIdentifier("wy_fragment_check_order", "layout"), container, false);
        view.setOnTouchListener(this);
        //获取参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument key is itself a string resource looked up by name; the global order id
            // is cleared once it has been copied into this fragment.
            wyOrderId = bundle.getString(Utils.getString(Utils.getIdentifier("wy_order_id", "string")));
            WyGameHandler.wyOrderId ="";
        }
        init(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is needed for the key listener below to receive key events at all.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        //添加返回事件监听
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming the back key's release keeps the user on this screen; the press-down
                // event still returns false.
                if (event.getAction() == KeyEvent.ACTION_UP && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });
    }

    private void init(View view) {
        mPayStatusly = view.findViewById(Utils.getIdentifier("pay_status_ly", "id"));
        mAdkPayLy = view.findViewById(Utils.getIdentifier("wy_adk_pay_ly", "id"));
        mProgressBarLy = view.findViewById(Utils.getIdentifier("count_down_pb_ly", "id"));
        mCancelPayTv = view.findViewById(Utils.getIdentifier("already_cancel_pay_tv", "id"));
        mCompletePayTv = view.findViewById(Utils.getIdentifier("already_complete_pay_tv", "id"));
        mCountDownTv = view.findViewById(Utils.getIdentifier("count_down_tv", "id"));
        mPleaseCallCustomerQTv = view.findViewById(Utils.getIdentifier("please_call_customer_q_tv", "id"));

        mPleaseCallCustomerQTv.setOnClickListener(this);
        mCancelPayTv.setOnClickListener(this);
        mCompletePayTv.setOnClickListener(this);

        // The contact line is shown only when a customer-service number is configured; otherwise
        // it is hidden and cannot be clicked.
        if (!TextUtils.isEmpty(AppConfig.sCustomerServerQq)) {
            String serviceQ = Utils.getString(Utils.getIdentifier("wy_contact_customer_qq", "string"));
            mPleaseCallCustomerQTv.setText(serviceQ + AppConfig.sCustomerServerQq);
        } else {
            mPleaseCallCustomerQTv.setVisibility(View.GONE);
        }
        ViewMagageUtils.themeBackGroundColor(mPayStatusly);
        ViewMagageUtils.themeBackGroundColor(mAdkPayLy);
        ViewMagageUtils.themeBackGroundColor(mProgressBarLy);
        ViewMagageUtils.themeColor(mCompletePayTv);
        ViewMagageUtils.themeColor(mCancelPayTv);
        ViewMagageUtils.themeFontColor(mPleaseCallCustomerQTv);
    }


    @Override
    public void onClick(View v) {
        // View ids are resolved by resource name at run time, so each click compares against a
        // freshly looked-up id.
        if (v.getId() == Utils.getIdentifier("already_cancel_pay_tv","id")) {
//点击了取消支付
            cancelPay();
        } else if (v.getId() == Utils.getIdentifier("already_complete_pay_tv","id")) {
//点击已完成支付
            startCheckOrder();
        } else if (v.getId() == Utils.getIdentifier("please_call_customer_q_tv","id")) {
//联系客服
            try {
                // Builds a deep link into a chat app carrying the configured number. If no app
                // handles it, ActivityNotFoundException is shown as a toast, and both paths close
                // the payment activity.
                String qqUrl = "mqqwpa://im/chat?chat_type=wpa" + "&" + "uin=" +AppConfig.sCustomerServerQq + "&version=1";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
                startActivity(intent);
                finishActivity();
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("请检查是否安装客户端");
                finishActivity();
            }
        }
    }

    //        停止支付，关闭支付页面
    private void cancelPay() {
        finishActivity();
    }

    /**
     * 立即开始订单查询 需要开启定时器
     */
    private void startCheckOrder() {
        mAdkPayLy.setVisibility(View.GONE);
        mProgressBarLy.setVisibility(View.VISIBLE);

        // The resource value is in seconds; for example 12 gives 12000 ms with one-second ticks.
        // The text shows millisUntilFinished / 1000 with integer division, so 11999 ms displays as
        // 11. The countdown is display only and does not stop polling.
        new CountDownTimer(Utils.getInt(Utils.getIdentifier("check_order_count_down", "integer"))*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCountDownTv.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {

            }
        }.start();

        if (wyOrderId != null && !wyOrderId.equals("")) {
            timerManagerCheckOrder(wyOrderId);
        }
    }


    /**
     * 检查订单状态
     */
    public void checkOrderState(String order_id) {
        // Request parameters are built from the order id; this inline observer is the one that
        // sets isPaySuccess.
        RetrofitUtils.getInstance().checkOrderState(ParamsUtils.getInstance().generateCheckOrderStateParams(order_id), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ResponseBody resultContent) {
                try {
                    String data = GzipUtils.getReqData(resultContent);
                    ResultCheckOrderBody resultCheckOrderBody = JsonUtils.jsonToObject(data, ResultCheckOrderBody.class);
                    if (resultCheckOrderBody != null) {
                        // A non-"ok" status only logs the server message, so polling continues on
                        // the next tick.
                        if (resultCheckOrderBody.getStatus().equals("ok")) {
                            String pay_status = resultCheckOrderBody.getOrder().getPay_status();
                            // Later paid responses fail the flag test and are ignored, so the
                            // callback fires once per fragment.
                            if (pay_status.equals("1") && !isPaySuccess) {
//                                更新订单状态，只对第一个已支付的结果回调
                                isPaySuccess = true;
                                WyGameHandler.sICallbackPay.onSuccess("支付成功");
                                // 关闭定时任务，不用再对该订单状态进行检测
                                stopTimer();
                            } else if (pay_status.equals("0")) {
                                //未支付订单
                            }
                        } else {
                            L.e(resultCheckOrderBody.getErrmsg());
                        }
                    } else {
                        // 关闭定时任务，不用再对该订单状态进行检测
                        stopTimer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 关闭定时任务，不用再对该订单状态进行检测
                    stopTimer();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.e("DDDD", "订单查询错误，请检查");
                // 关闭定时任务，不用再对该订单状态进行检测
                stopTimer();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /***
     * 启动定时器，对订单状态进行时时监测
     */
    private void timerManagerCheckOrder(final String wyOrderId) {
        // The Handler is created on the calling thread, the UI thread when reached from onClick.
        // The TimerTask posts to it from the timer's background thread, so queries and view work
        // run on the UI thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        //执行次数：查询6次，下一次定时时最后一次查询已有结果
                        if (timerCount == 6) {
                            // 关闭定时任务，不用再对该订单状态进行检测
                            stopTimer();
                            timerCount = 0;
                            break;
                        }
                        checkOrderState(wyOrderId);
                        timerCount++;
                        break;
                }
                super.handleMessage(msg);
            }
        };
        if (timer == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // A new Message is built each tick and posted to the handler captured from
                    // this call.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            // A daemon timer thread does not keep the process alive on its own.
            timer = new Timer(true);
            /*
             * timerTask 是需要执行的任务
             * delay 延时多少毫秒执行
             * period 没隔多少毫秒重复执行
             */
            timer.schedule(task, 500, 2000);
        }
    }

    /**
     * 关闭定时器  关闭当前支付页面
     */
    private void stopTimer() {
        // Nulling the field lets the next startCheckOrder create a fresh timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // 提前结束时也清零，下一笔订单重新查询6次
        timerCount = 0;
        // Any stop without a recorded success, including the six-query limit, a null result or an
        // error, shows the failure toast.
        if (!isPaySuccess) {
            ToastUtils.showShort(Utils.getString(Utils.getIdentifier("xx_check_order_fail", "string")));
        }
        // Every stop also closes the payment activity.
        finishActivity();
    }

    // Accessors used by CheckOrderObserver and TimerHandler
    static void stopTimer(CheckPayStatusFragment fragment) {
        fragment.stopTimer();
    }

    static int incrementTimerCount() {
        // Post-increment: returns the count as it was before adding one.
        return timerCount++;
    }

    static int getTimerCount() {
        return timerCount;
    }

    static void setTimerCount(int count) {
        timerCount = count;
    }

    /**
     * 关闭当前activity activity 关闭所有管理页面的弹出框
     */
    private void finishActivity() {
        // Reached from cancel, the contact link and stopTimer. For any channel number other than
        // "0", the order id is also passed to the channel-specific status check.
        WyGameHandler.isReturnGame = false;
        WyGameHandler.removePayActivity();
        if (!FusionUtil.getInstance().channelNum.equals("0")){
            OtherUtils.getInstance().checkOrderStateForChannel(wyOrderId);
        }
    }
}
