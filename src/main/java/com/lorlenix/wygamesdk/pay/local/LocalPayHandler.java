/*
 * Turns messages posted to this handler into payment-screen updates on the thread whose Looper the
 * no-argument Handler constructor bound it to, normally the thread that created it. Two message
 * codes carry a Bitmap that is placed into one of the fragment's two QR image views. The third
 * carries a map of payment results that is wrapped, checked by status code, and reported to the
 * fragment as success or error.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.bean.result.ResultAliPay;

import java.util.Map;

class LocalPayHandler extends Handler {
    final LocalPayFragment payFragment;

    LocalPayHandler(LocalPayFragment fragment) {
        this.payFragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // The sender must put a Bitmap in msg.obj for codes 0 and 1 and a String-to-String Map for
        // 1001; any other type makes the cast throw ClassCastException here.
        switch (msg.what) {
            case 0:
                Bitmap bitmap0 = (Bitmap) msg.obj;
                LocalPayFragment.getQrImageView(payFragment)
                        .setImageBitmap(bitmap0);
                break;
            case 1:
                Bitmap bitmap1 = (Bitmap) msg.obj;
                LocalPayFragment.getAltQrImageView(payFragment)
                        .setImageBitmap(bitmap1);
                break;
            case 1001:
                @SuppressWarnings("unchecked")
                ResultAliPay resultAliPay = new ResultAliPay((Map<String, String>) msg.obj);
                String resultStatus = resultAliPay.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    payFragment.onPaySuccess();
                    // Both outcomes clear the fragment's paying flag, so the fragment leaves its
                    // paying state whether the payment succeeded or failed.
                    LocalPayFragment.setPaying(payFragment, false);
                } else {
                    payFragment.showError("支付失败");
                    LocalPayFragment.setPaying(payFragment, false);
                }
            default:
                break;
        }
    }
}
