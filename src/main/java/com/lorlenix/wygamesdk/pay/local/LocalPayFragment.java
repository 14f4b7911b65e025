/*
 * Shows a local payment page with two QR image views and reports success to the game's pay
 * callback. onCreate creates a LocalPayHandler that holds this fragment. The static accessors let
 * code in this package reach the image views and set the paying flag.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.utils.Utils;

/**
 * 本地支付页：两个二维码图片，结果由 LocalPayHandler 回调。
 */
public class LocalPayFragment extends BaseFragment {
    private ImageView mQrIv;
    private ImageView mAltQrIv;
    private boolean mIsPaying = false;
    LocalPayHandler mPayHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPayHandler = new LocalPayHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Utils.getIdentifier("wy_fragment_local_pay", "layout"), container, false);
        view.setOnTouchListener(this);
        mQrIv = view.findViewById(Utils.getIdentifier("wy_pay_qr_iv", "id"));
        mAltQrIv = view.findViewById(Utils.getIdentifier("wy_pay_alt_qr_iv", "id"));
        return view;
    }

    /**
     * Reports success, clears WyGameHandler.isReturnGame and closes the pay screen, in that order;
     * WyGameHandler.sICallbackPay must be set before this runs.
     */
    void onPaySuccess() {
        WyGameHandler.sICallbackPay.onSuccess("支付成功");
        WyGameHandler.isReturnGame = false;
        WyGameHandler.removePayActivity();
    }

    void showError(String msg) {
        showToast(msg);
    }

    static ImageView getQrImageView(LocalPayFragment fragment) {
        return fragment.mQrIv;
    }

    static ImageView getAltQrImageView(LocalPayFragment fragment) {
        return fragment.mAltQrIv;
    }

    static void setPaying(LocalPayFragment fragment, boolean isPaying) {
        fragment.mIsPaying = isPaying;
    }
}
