/*
 * Intercepts navigation in the web payment page. A URL matching the return-game resource string
 * calls the fragment's return-game action. URLs with the listed payment-app schemes are handed to
 * an external app through an ACTION_VIEW intent, with a toast and flag reset if none can open
 * them. Every other URL, and every other callback here, falls back to default WebViewClient
 * behaviour.
 */
package com.lorlenix.wygamesdk.pay.web;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.Utils;

class WebPayViewClient extends WebViewClient {
    final WebPayFragment payFragment;

    WebPayViewClient(WebPayFragment fragment) {
        this.payFragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * onReceivedHttpError exists only from API 23, which the annotation records.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True for the two handled cases tells the WebView not to load the URL itself.
        boolean overridden = true;

        //如果返回游戏
        if (Utils.getString(Utils.getIdentifier("return_game", "string")).endsWith(url)) {
            WebPayFragment.returnGame(payFragment);

        } else if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                // The return flag is raised before leaving for the external app and reset below if
                // the launch fails.
                WyGameHandler.isReturnGame = true;
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // non-Activity context.
                Utils.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                // A failed launch also clears the global order id, besides showing a toast.
                WyGameHandler.wyOrderId = "";
                ToastUtils.showLong("请检查是否安装客户端");
                WyGameHandler.isReturnGame = false;
                e.printStackTrace();
            }
        } else {
            overridden = super.shouldOverrideUrlLoading(view, url);
        }

        return overridden;
    }
}
