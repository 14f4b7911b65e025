/*
 * Runs a web payment. onCreateView reads the PaymentInfo argument and asks the server to create an
 * order. On a valid reply the order id is stored both in the fragment and in
 * WyGameHandler.wyOrderId before the WebView loads the order's pay URL. A missing body, a non-ok
 * status, a missing order id or a network error all go to payFail, which reports to the game's pay
 * callback and closes the pay screen. returnGame swaps in the check page for the current order in
 * the shared content_fl container.
 */
package com.lorlenix.wygamesdk.pay.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.ParamsUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

/**
 * 网页支付：创建订单，记下订单号(WyGameHandler.wyOrderId)，在 WebView 中打开订单的支付页。
 */
public class WebPayFragment extends BaseFragment {
    private static final String KEY_PAYMENT_INFO = "payment_info";
    private WebView mWebView;
    /**
     * Stays empty until an order is created, so a returnGame before that builds a check page with
     * an empty id.
     */
    private String mOrderId = "";

    /**
     * PaymentInfo travels in the Bundle as a Serializable; onCreateView reads it back under
     * KEY_PAYMENT_INFO.
     */
    public static WebPayFragment newInstance(PaymentInfo paymentInfo) {
        WebPayFragment fragment = new WebPayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PAYMENT_INFO, paymentInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Utils.getIdentifier("wy_fragment_web_pay", "layout"), container, false);
        view.setOnTouchListener(this);
        mWebView = view.findViewById(Utils.getIdentifier("wy_pay_web_view", "id"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebPayViewClient(this));
        //返回键只在网页内后退，不关闭支付页
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The back key is consumed on both press and release, so the activity never
                    // sees it; only the release steps back in the page history.
                    if (event.getAction() == KeyEvent.ACTION_UP && mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });
        // Reads the argument without a null check, so the fragment must be created through
        // newInstance.
        createOrder((PaymentInfo) getArguments().getSerializable(KEY_PAYMENT_INFO));
        return view;
    }

    private void createOrder(PaymentInfo paymentInfo) {
        RetrofitUtils.getInstance().createOrder(ParamsUtils.getInstance().generateCreateOrderParams(paymentInfo), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody resultContent) {
                try {
                    // GzipUtils unpacks the body before JSON parsing; a read or parse exception
                    // lands in the catch below and counts as a failure.
                    String data = GzipUtils.getReqData(resultContent);
                    ResultCreateOrderBody body = JsonUtils.jsonToObject(data, ResultCreateOrderBody.class);
                    // There are three failure cases: no parsed body, a status other than "ok" (its
                    // errmsg is shown), or an order with no id; the first and the last fall back
                    // to the pay_fail text.
                    if (body == null) {
                        payFail(null);
                    } else if (!"ok".equals(body.getStatus())) {
                        payFail(body.getErrmsg());
                    } else if (body.getOrder() == null || TextUtils.isEmpty(body.getOrder().getId())) {
                        payFail(null);
                    } else {
                        mOrderId = body.getOrder().getId();
                        // Kept in WyGameHandler so code outside this fragment can look up the
                        // order.
                        WyGameHandler.wyOrderId = mOrderId;
                        mWebView.loadUrl(body.getOrder().getPay_url());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    payFail(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network and subscription errors pass no message, so the generic failure text is
                // shown.
                payFail(null);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void payFail(String errmsg) {
        // A null or empty errmsg is replaced by the pay_fail resource string; for example,
        // payFail("") reports that string and payFail("x") reports "x".
        WyGameHandler.sICallbackPay.onFail(TextUtils.isEmpty(errmsg)
                ? Utils.getString(Utils.getIdentifier("pay_fail", "string")) : errmsg);
        WyGameHandler.removePayActivity();
    }

    /** 订单查询页：订单号放在参数 wy_order_id 下。 */
    public static CheckPayStatusFragment checkPage(String orderId) {
        CheckPayStatusFragment fragment = new CheckPayStatusFragment();
        Bundle bundle = new Bundle();
        // The bundle key is the value of the wy_order_id string resource, not the literal name.
        bundle.putString(Utils.getString(Utils.getIdentifier("wy_order_id", "string")), orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    //支付页点了返回游戏：换成该订单的查询页
    private void returnGame() {
        // Adds the check page into content_fl through the same fragment manager, the container
        // that PayDialogFrame inflates.
        FragmentUtils.addFragmentToActivityState(getFragmentManager(), checkPage(mOrderId), Utils.getIdentifier("content_fl", "id"));
    }

    /**
     * Static bridge that lets code in this package trigger returnGame on a given fragment.
     */
    static void returnGame(WebPayFragment fragment) {
        fragment.returnGame();
    }
}
