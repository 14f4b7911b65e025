/*
 * Keeps one payment overlay per process. A singleton inflates the pay layout, attaches it full
 * size to the calling activity's content view, and adds a payment or order-check fragment into its
 * content_fl container. showPayDialog reuses the attached overlay for the same activity and
 * otherwise tears the old one down first. onRemove clears the back stack and detaches the view.
 * Both methods rely on the same two fields, the activity and the root view.
 */
package com.lorlenix.wygamesdk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.pay.web.WebPayFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.Utils;

/**
 * 支付浮层：加在调用方 Activity 的 android.R.id.content 里，页面(Fragment)放在 content_fl 中。
 * paymentInfo 不为空 -> 网页支付页；为空(回到游戏后重开) -> 订单查询页。
 */
public class PayDialogFrame {
    @SuppressLint("StaticFieldLeak")
    private static PayDialogFrame sInstance;
    private Activity mActivity;
    private View mRootView;

    public static PayDialogFrame get() {
        if (sInstance == null) {
            sInstance = new PayDialogFrame();
        }
        return sInstance;
    }

    public void showPayDialog(final Activity activity, final PaymentInfo paymentInfo, final String wyOrderId) {
        // Posts the work to the activity's UI thread, where view and fragment changes must happen.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is rebuilt when the activity changed, when nothing was inflated yet,
                // or when the root was detached elsewhere; otherwise only a new fragment is added
                // over the existing overlay.
                if (mActivity != activity || mRootView == null || mRootView.getParent() == null) {
                    onRemove();
                    mActivity = activity;
                    mRootView = LayoutInflater.from(activity).inflate(Utils.getIdentifier("wy_dialog_pay", "layout"), null);
                    ViewGroup content = activity.findViewById(android.R.id.content);
                    content.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                Fragment fragment = paymentInfo != null
                        ? WebPayFragment.newInstance(paymentInfo) : WebPayFragment.checkPage(wyOrderId);
                FragmentUtils.addFragmentToActivityState(activity.getFragmentManager(), fragment,
                        Utils.getIdentifier("content_fl", "id"));
            }
        });
    }

    public void onRemove() {
        if (mActivity != null) {
            FragmentManager fm = mActivity.getFragmentManager();
            if (!fm.isDestroyed()) {
                // Pops every back-stack entry, not just the top one; this step is skipped on a
                // destroyed manager.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        // Clearing both fields makes the next showPayDialog rebuild the overlay.
        mRootView = null;
        mActivity = null;
    }
}
