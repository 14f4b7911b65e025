/*
 * Hosts a web game in a WebView and bridges it to the WyGame SDK. It forwards every activity
 * lifecycle, result, intent and permission callback to WyGame. It loads a start URL from the
 * "webGameUrl" extra or AppConfig.JumpLink. It exposes a jsInterface object to the page as
 * "WyGameSdk", so page scripts can request login, role reporting, payment and account switching.
 * Results are sent back by loading "javascript:" URLs that call named page functions, with
 * arguments passed through escapeJs. The WebView is held in a static field so the static
 * switchAccountNotify can reach it; it is set in init and cleared in onDestroy.
 */
package com.lorlenix.wygamesdk.init;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.wygamesdk.base.BaseActivity;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lorlenix.wygamesdk.bean.req.ReqSendRoleInfo.ReqSendRoleInfoBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.Utils;

import java.util.Map;

public class WebGameActivity extends BaseActivity {
    /**
     * Static so switchAccountNotify can reach it without an instance. It is null before init and
     * after onDestroy, which is why the callbacks below test it before loading script.
     */
    private static WebView mWebGameView;
    private Window window;
    private String uid;
    private String token;

    /**
     * The start URL. Its host also decides which clicked links stay inside the WebView.
     */
    private String BASE_URL;
    /**
     * Changed from the page through wyAutoSwitchLogin; it starts as true.
     */
    public static boolean isAutoSwitchAccount = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("wy_activity_web_game", "layout"));
        //常亮
        getWindow().setFlags(WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON);
        //进入不闪动
        overridePendingTransition( 0, 0);

        WyGame.onCreate(this);

        WyGame.setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onLogout() {

            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // A missing or empty extra leaves BASE_URL empty, so the check below falls back to
            // AppConfig.JumpLink.
            BASE_URL = getIntent().getStringExtra("webGameUrl");
        }
        if (TextUtils.isEmpty(BASE_URL)) {
            BASE_URL = AppConfig.JumpLink;
        }
        // init assigns mWebGameView, so it must run before refreshWebView, which calls loadUrl on
        // that field.
        init();
        refreshWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // window is assigned in init during onCreate, so it is set by the first resume. The
        // immersive flags are reapplied each time the activity comes back.
        setHideVirtualKey(window);
        WyGame.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WyGame.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WyGame.onDestroy(this);

        // Clearing the static reference lets switchAccountNotify and late JS callbacks see null
        // instead of a destroyed view.
        mWebGameView.removeAllViews();
        mWebGameView.destroy();
        mWebGameView = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        WyGame.onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WyGame.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WyGame.onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WyGame.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WyGame.onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WyGame.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //改变切换账号，触发此方法
    public static void switchAccountNotify() {
        // This calls the page-defined function wySwitchAccountListener. It does nothing when no
        // WebView exists.
        if (mWebGameView != null) mWebGameView.loadUrl("javascript:wySwitchAccountListener()");
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        //设置沉浸式显示
        window = this.getWindow();
        setHideVirtualKey(window);

        mWebGameView = findViewById(Utils.getIdentifier ("web_game_view", "id"));
        mWebGameView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach this object as WyGameSdk. Only its @JavascriptInterface methods can
        // be called from JavaScript.
        mWebGameView.addJavascriptInterface(new jsInterface(WebGameActivity.this), "WyGameSdk");//添加js监听 这样html就能调用客户端
        // LOAD_NO_CACHE makes every load fetch from the network instead of the WebView cache.
        mWebGameView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存：
        mWebGameView.setScrollContainer(true);
        mWebGameView.setVerticalScrollBarEnabled(true);
        mWebGameView.setHorizontalScrollBarEnabled(true);
        mWebGameView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebGameView.getSettings().setDomStorageEnabled(true);
        mWebGameView.requestFocus(View.FOCUS_DOWN);
        mWebGameView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link whose host equals BASE_URL's host is loaded here and keeps access to the
                // JS bridge; any other host is passed to the system. TextUtils.equals also treats
                // two null hosts as equal.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(BASE_URL).getHost())) {
                    mWebGameView.loadUrl(url);//游戏站内的链接还是在当前的webView里跳转
                } else {
                    //站外链接交给系统打开，不带js接口
                    try {
                        // If no installed app handles the link, ActivityNotFoundException is
                        // caught and the link is dropped.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true in both branches stops the WebView from also loading the URL
                // itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    // 转义拼入js单引号字符串的内容，避免破坏脚本
    private static String escapeJs(String value) {
        // A null value is returned as is, and String.format then writes the text null into the
        // quoted argument.
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the ones added for quotes and line breaks are not
        // doubled. For example, it's becomes it\'s, and a newline becomes \n inside the
        // single-quoted JS string.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 自定义interface供网页调用的交互类。
     */
    class jsInterface {

        private Context mContext;

        public jsInterface(Context context) {
            this.mContext = context;
        }

        /**
         * Android注册回调 前端调用此方法Android则进行登录操作
         */
        @JavascriptInterface
        public void wyLogin() {
            // Methods marked @JavascriptInterface are called on a WebView background thread, not
            // the UI thread.
            WyGame.login(WebGameActivity.this, new IResult<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    showMsg("登录成功");
                    uid = loginInfo.getUid();
                    token = loginInfo.getToken();
                    // For uid 42 and token ab'c this builds
                    // javascript:wyLogin_Success_Callback('42','ab\'c').
                    String jsStr = String.format("javascript:wyLogin_Success_Callback('%s','%s')", escapeJs(loginInfo.getUid()), escapeJs(loginInfo.getToken()));
                    if (mWebGameView != null) mWebGameView.loadUrl(jsStr);
                }

                @Override
                public void onFail(String failMsg) {
                    showMsg("登录失败");
                    String jsStr = String.format("javascript:wyLogin_Fail_Callback('%s')", escapeJs(failMsg));
                    if (mWebGameView != null) mWebGameView.loadUrl(jsStr);
                }
            });
        }

        /**
         * Android注册回调 前端调用此方法,Android则进行角色上报
         */
        @JavascriptInterface
        public void wyCommitRoleInfo(String roleInfoJs) {
            try {
                RoleInfo roleInfo = new RoleInfo();
                // The page passes JSON text. Fields stay at RoleInfo defaults when the body or its
                // role part is missing.
                ReqSendRoleInfoBody reqSendRoleInfoBody = JsonUtils.jsonToObject(roleInfoJs, ReqSendRoleInfoBody.class);
                if (reqSendRoleInfoBody != null) {
                    if (reqSendRoleInfoBody.getRole() != null) {
                        roleInfo.setGameServerId(reqSendRoleInfoBody.getRole().getServer());
                        roleInfo.setRoleLev(reqSendRoleInfoBody.getRole().getLevel());
                        roleInfo.setRoleName(reqSendRoleInfoBody.getRole().getName());
                        roleInfo.setRoleId(reqSendRoleInfoBody.getRole().getId());
                        if (reqSendRoleInfoBody.getRole().getExtend() != null) {
                            // The extend map is copied only when present, so an absent one leaves
                            // RoleInfo's default.
                            Map<String, Object> roleExtend = reqSendRoleInfoBody.getRole().getExtend();
                            roleInfo.setExtend(roleExtend);
                        }
                    }
                    if (reqSendRoleInfoBody.getUser() != null) {
                        roleInfo.setUid(reqSendRoleInfoBody.getUser().getId());
                    }
                }
                // This runs even when parsing gave null, which commits a RoleInfo with default
                // fields. A parse exception skips it and is only printed.
                WyGame.commitRoleInfo(roleInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Android注册回调 前端调用此方法,Android则进行支付操作
         */
        @JavascriptInterface
        public void wyPay(String paymentInfoJs) {
            try {
                PaymentInfo paymentInfo = new PaymentInfo();
                // Order fields map onto PaymentInfo: item becomes subject, item_id becomes
                // subjectId, cp_order_id becomes cpBillNo, and cp_extra_info becomes extraInfo.
                ReqCreateOrderBody reqCreateOrderBody = JsonUtils.jsonToObject(paymentInfoJs, ReqCreateOrderBody.class);
                if (reqCreateOrderBody != null) {
                    if (reqCreateOrderBody.getOrder() != null) {
                        paymentInfo.setServerId(reqCreateOrderBody.getOrder().getServer());
                        paymentInfo.setSubject(reqCreateOrderBody.getOrder().getItem());
                        paymentInfo.setSubjectId(reqCreateOrderBody.getOrder().getItem_id());
                        paymentInfo.setRoleId(reqCreateOrderBody.getOrder().getRole_id());
                        paymentInfo.setRoleLevel(reqCreateOrderBody.getOrder().getRole_level());
                        paymentInfo.setRoleName(reqCreateOrderBody.getOrder().getRole_name());
                        paymentInfo.setCpBillNo(reqCreateOrderBody.getOrder().getCp_order_id());
                        paymentInfo.setOrderAmount(reqCreateOrderBody.getOrder().getAmount());
                        paymentInfo.setExtraInfo(reqCreateOrderBody.getOrder().getCp_extra_info());
                    }
                    if (reqCreateOrderBody.getUser() != null) {
                        paymentInfo.setUid(reqCreateOrderBody.getUser().getId());
                    }
                }
                // Success and failure both call the same page function wyPay_Callback, so the page
                // must tell them apart by the string it receives.
                WyGame.pay(WebGameActivity.this, paymentInfo, new IResult<String>() {
                    @Override
                    public void onSuccess(String s) {
                        showMsg("支付成功");
                        String jsStr = String.format("javascript:wyPay_Callback('%s')", escapeJs(s));
                        if (mWebGameView != null) mWebGameView.loadUrl(jsStr);
                    }

                    @Override
                    public void onFail(String failMsg) {
                        showMsg("支付失败");
                        String jsStr = String.format("javascript:wyPay_Callback('%s')", escapeJs(failMsg));
                        if (mWebGameView != null) mWebGameView.loadUrl(jsStr);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                //支付未能发起，也回调页面支付失败
                final String jsStr = String.format("javascript:wyPay_Callback('%s')", escapeJs(Utils.getString(Utils.getIdentifier("pay_fail", "string"))));
                // This catch runs on the JS bridge thread, so loadUrl is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebGameView != null) mWebGameView.loadUrl(jsStr);
                    }
                });
            }
        }


        /**
         * Android注册回调 前端调用此方法,Android则进行切换账号操作
         */
        @JavascriptInterface
        public void wySwitchAccount() {
            WyGame.switchAccount();
        }

        /**
         * Android注册回调 前端调用此方法,Android设置自动切换账号监听
         */
        @JavascriptInterface
        public void wyAutoSwitchLogin(boolean isAuto) {
            // The value comes directly from the boolean argument of the page call.
            isAutoSwitchAccount = isAuto;
        }

    }

    private void showMsg(final String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * 刷新webView
     */
    private void refreshWebView() {
        // Loads the start URL chosen in onCreate; mWebGameView must already be set by init.
        mWebGameView.loadUrl(BASE_URL);
    }

    /**
     * 重写返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's page history. With no history left, it schedules the bars
        // to be hidden again after 500 ms and asks WyGame.exit to handle leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebGameView.canGoBack()) {
                mWebGameView.goBack();    // goBack()表示返回WebView的上一页面
                return true;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setHideVirtualKey(window);
                }
            }, 500);
            WyGame.exit(this, new OnExitListener() {
                @Override
                public void onExit() {
                }
            });
        }
        // The method returns false for every key except a back press consumed by goBack.
        return false;
    }

    // 设置隐藏底部虚拟按键
    public static void setHideVirtualKey(Window window) {
        // These flags hide both the status and navigation bars and lay content out beneath them.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                | View.SYSTEM_UI_FLAG_FULLSCREEN; // 全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, IMMERSIVE_STICKY hides bars again automatically after a swipe
            // reveals them; older versions only dim them with LOW_PROFILE.
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        // A null window, such as one passed before init has run, is skipped without error.
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(uiOptions);
        }
    }
}
