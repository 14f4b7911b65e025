/*
 * Singleton that game code calls for fusion-platform login, payment, role reporting, exit and
 * Activity lifecycle events, and that holds platform settings such as the app id, key and secret.
 * Login goes through WyGame.fusionSdkLogin and its result is forwarded to
 * WyGameHandler.sICallbackLoginInfo. Payment creates an order through WyGame.fusionSdkPayInit. Two
 * helpers use reflection to test at run time whether a public method or a class is present.
 */
package com.lorlenix.wygamesdk.fusion;

import android.app.Activity;
import android.content.Context;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.L;

import java.util.Map;

public class FusionUtil {

    private static volatile FusionUtil sInstance;
    /**
     * Defaults to "0" until set by the caller.
     */
    public String channelNum = "0";
    /**
     * Static, unlike the other settings, so it is shared by class rather than read through the
     * instance.
     */
    public static String orderAmount = "";
    /**
     * Read by OtherUtils.checkFunsionParameter for type "3", where an empty value fails the check.
     */
    public String sOppoAppSecret = "";
    public String appId = "";
    public String appKey = "";
    /**
     * Sent as the src of the login request; it starts empty and nothing in this class changes it.
     */
    private String src = "";
    /**
     * Set by fusionLogin(Activity) to the Activity that started login.
     */
    private Activity mainActivity;

    /**
     * 初始化实例
     */
    public static FusionUtil getInstance() {
        if (sInstance == null) {
            synchronized (FusionUtil.class) {
                if (sInstance == null) {
                    sInstance = new FusionUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 聚合初始化
     */
    public void fusionInit(Context baseActivity, String appID, String appKey, String appSecret, String platformId, String appSource) {

    }

    /** 聚合平台注册 */
    public void fusionRegister(String SSOID) {
    }

    /** 发起聚合平台登录 */
    public void fusionLogin(Activity baseActivity) {
        mainActivity = baseActivity;
        // Passes src together with the fixed strings "appid", "ssoid" and "token" to the login
        // request.
        WyGame.fusionSdkLogin(src, "appid", "ssoid", "token", new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // WyGameHandler.sICallbackLoginInfo is used without a null check, so it must be
                // set before login starts.
                WyGameHandler.sICallbackLoginInfo.onSuccess(loginInfo);
                L.e("登录成功");
            }

            @Override
            public void onFail(String failMsg) {
                WyGameHandler.sICallbackLoginInfo.onFail(failMsg);
                L.e(failMsg);
            }
        });
    }

    /**
     * 游戏API调用登录
     */
    public void fusionLogin() {

    }

    /**
     * 发起聚合平台支付
     */
    public void fusionPayAction(Activity baseActivity, PaymentInfo paymentInfo) {
        // Order creation runs first; the success callback receives the server's order id.
        WyGame.fusionSdkPayInit(paymentInfo, new IResult<String>() {
            @Override
            public void onSuccess(String orderID) {
                // Converts the amount from currency units to cents, e.g. "6.5" becomes 650.0. A
                // non-numeric amount throws NumberFormatException and a null amount throws
                // NullPointerException inside the callback.
                Double money = Double.parseDouble(paymentInfo.getOrderAmount()) * 100;
                // Rounded, so "1.15" (114.99999999999999) gives 115 cents.
                Integer finalMoney = (int) Math.round(money);
            }

            @Override
            public void onFail(String failMsg) {

            }
        });
    }

    /**
     * 聚合平台订单支付成功处理
     */
    public void fusionPayAction(String orderID) {

    }

    /** 向聚合平台传入角色信息 */
    public void fusionSendRoleInfo(RoleInfo roleInfo) {
    }

    /**
     *退出游戏流程
     */
    public void exitGame(Activity baseActivity) {
    }

    /**
     * 以下方法，开发者根据情况决定是否屏蔽，酌情处理
     */
    public void fusionOnCreate(Activity baseActivity) {
    }

    public void initSdk(Activity baseActivity) {
    }

    public void fusionOnResume(Activity baseActivity) {
    }

    public void fusionOnStart(Activity baseActivity) {
    }

    public void fusionOnPause(Activity baseActivity) {
    }

    public void fusionOnStop(Activity baseActivity) {
    }

    public void fusionOnRestart(Activity baseActivity) {
    }

    public void fusionOnDestroy(Activity baseActivity) {
    }

    public void fusionOnNewIntent(Activity baseActivity) {
    }

    public void fusionOnActivityResult(Activity baseActivity) {
    }

    public void fusionOnRequestPermissionsResult(Activity baseActivity) {
    }

    public void fusionOnConfigurationChanged(Activity baseActivity) {
    }

    public void fusionOnWindowFocusChanged(Activity baseActivity) {
    }

    /**
     * 判断聚合SDK当前包是否包含此方法
     */
    public boolean isSupportFunction(String method) {
        // First looks for a public method taking one Map, then a public no-argument one. For
        // example, "fusionLogin" has no Map overload but has a no-argument one, so it returns
        // true, while "exitGame" takes an Activity and returns false.
        boolean isHave = true;
        try {
            getClass().getMethod(method, Map.class);
        } catch (NoSuchMethodException e) {
            try {
                getClass().getMethod(method);
            } catch (NoSuchMethodException e1) {
                isHave = false;
            }
        }
        return isHave;
    }

    /**
     * 判断聚合SDK当前为通用版
     */
    public boolean isChannelSdk(String className) {
        // Class.forName also initializes the class; errors other than ClassNotFoundException, such
        // as a failing static initializer, are not caught here.
        boolean isHave = false;
        try {
            // The result depends only on whether the named class can be loaded.
            Class.forName(className);
            isHave = true;
        } catch (ClassNotFoundException e) {

        }
        return isHave;
    }
}
