/*
 * Static facade that the host game calls from its activity lifecycle methods and for SDK features
 * such as init, login, pay, switching account, role reporting, ads and exit. Each feature call
 * saves the caller's callback in a public static field and then hands the work to WyGameHandler,
 * so later code can reach the result listener without it being passed along. A new call replaces
 * the callback stored by the previous one. onStop and onResume share the isForeground flag. When
 * the app goes to the background, the MQTT subscription is dropped, the marquee is removed and a
 * close time is recorded. The first resume after that subscribes again and records an open time.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.feijiangame.xxgamecn.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.lorlenix.wygamesdk.app.WyApplication;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.AppInfoUtils;
import com.lorlenix.wygamesdk.utils.DeviceUtils;
import com.lorlenix.wygamesdk.utils.L;
import com.lorlenix.wygamesdk.utils.Utils;

public class WyGame {

    //登录回调
    public static IResult<LoginInfo> sIResultLoginInfo;
    /**
     * Only the most recent pay callback is kept, so two overlapping pay calls deliver results to
     * the second listener.
     */
    public static IResult<String> sIResultPay;
    public static IResult<String> sIResultInit;
    public static IResult<LoginInfo> sIResultFusionSdkLogin;
    public static IResult<String> sIResultFusionPay;
    //切换账号接口
    public static SwitchAccountListener sSwitchAccountListener;
    public static OnExitListener sOnExitListener;
    //登录累计调用次数
    private static int sInvokeLoginTimes = 0;
    /**
     * Public and never changed in this class; only the sInvokeLoginTimes counter is updated here.
     */
    public static int sLoginSuccessTimes = 0;
    /**
     * Starts true so the first onResume skips the return-from-background branch.
     */
    public static boolean isForeground = true;
    /**
     * May stay null; getWyApi then falls back to WXEntryActivity.getWxApi().
     */
    public static IWXAPI iwxapi;

    public static void onCreate(@NonNull Activity activity){
        L.e("onCreate: ");
        FusionUtil.getInstance().fusionOnCreate(activity);
    }

    public static void onStart(@NonNull Activity activity){
        L.e("onStart: ");
    }

    public static void onResume(@NonNull Activity activity){
        L.e("onResume: ");
        FusionUtil.getInstance().fusionOnResume(activity);
        // Runs only after an earlier onStop found the app in the background. The open time goes in
        // the first argument with an empty close slot. Setting the flag back to true keeps later
        // resumes from subscribing or recording again.
        if (!isForeground) {
            WyMqttService.getInstance().subUnTopic();
            DeviceUtils.openCloseApp(String.valueOf(System.currentTimeMillis()),"");
            isForeground = true;
        }
        InitUtil.getsInstance().initOnResume(activity);

      // Scheduled on every resume, whether or not the app came back from the background.
      WyGameHandler.postDelayedCheckOrder(activity);
    }

    public static void onPause(@NonNull Activity activity){
        L.e("onPause: ");
    }

    public static void onStop(@NonNull Activity activity){
        L.e("onStop: ");
        // Stopping one activity does not by itself mean the app left the foreground, so the flag
        // is read from Utils.isAppForeground() instead of simply being set to false.
        isForeground = Utils.isAppForeground();
        if (!isForeground) {
            WyMqttService.getInstance().unsub();
            // 移除跑马灯
            WyGameHandler.removeMarqee(true);
            // 记录app关闭时间
            DeviceUtils.openCloseApp("",String.valueOf(System.currentTimeMillis()));
        }
        // Runs on every stop, whatever the foreground state.
        InitUtil.getsInstance().initOnStop();
    }

    public static void onRestart(@NonNull Activity activity){
        L.e("onRestart: ");
    }

    public static void onDestroy(@NonNull Activity activity){
        L.e("onDestroy: ");
        WyGameHandler.removeFloatBall();
    }

    public static void onNewIntent(@NonNull Activity activity, @NonNull Intent intent){
        L.e("onNewIntent: ");
    }

    public static void onActivityResult(@NonNull Activity activity, @NonNull int requestCode, @NonNull int resultCode, @NonNull Intent data){
        L.e("onActivityResult:  requestCode: " + requestCode + "resultCode: " + resultCode);
    }



    /**
     * 权限回调
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        L.e("onRequestPermissionsResult:requestCode:" + requestCode);
        InitUtil.getsInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onConfigurationChanged(@NonNull Activity activity, Configuration newConfig){
        L.e("onConfigurationChanged");
    }

    public static void onWindowFocusChanged(@NonNull Activity activity, boolean hasFocus){
        L.e("onWindowFocusChanged：" + hasFocus);
    }

    /**
     * The callback is stored before any retry, so it is already set when a delayed re-entry
     * happens.
     */
    public static void init(String appId, String appSecret, @NonNull Activity activity, IResult<String> resultInit){
        L.e("init: " + activity.toString());
        sIResultInit = resultInit;
        //android 10 要获取oaid的值，未取到时每500ms重试，超过3次后直接初始化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (WyApplication.isSupportOaid() && !TextUtils.isEmpty(WyApplication.getOaid())) {
                WyGameHandler.init(appId, appSecret, activity);
            } else {
                connectTimes++;
                if(connectTimes > 3){
                    connectTimes = 0;
                    WyGameHandler.init(appId, appSecret, activity);
                }else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The retry re-enters init with the same arguments, so the check and
                            // the counter run again.
                            init(appId, appSecret, activity, resultInit);
                        }
                    },500);
                }

            }
        } else {
            WyGameHandler.init(appId, appSecret, activity);
        }
    }

    /**
     * Shared across every init call and reset only when the retries give up; a successful OAID
     * path leaves it unchanged.
     */
    private static int connectTimes = 0;


    /**
     * 登录接口
     */
    public static void login(@NonNull Activity activity, IResult<LoginInfo> resultLoginInfo){
        // This running count is only written to the log.
        sInvokeLoginTimes = sInvokeLoginTimes + 1;
        L.e("login总次数: " + sInvokeLoginTimes);
        sIResultLoginInfo = resultLoginInfo;
        WyGameHandler.login(activity);
    }

    /**
     * fusion sdk 校验登录
     */
    public static void fusionSdkLogin(String src, String appId, String uid, String token, IResult<LoginInfo> resultFusionSdkLogin){
        sIResultFusionSdkLogin = resultFusionSdkLogin;
        WyGameHandler.fusionSdkLogin(src, appId, uid, token);
    }

    /**
     * 支付接口
     */
    public static void pay(@NonNull Activity activity, @NonNull PaymentInfo paymentInfo, IResult<String> resultPay){
        sIResultPay = resultPay;
        WyGameHandler.pay(activity, paymentInfo);
    }

    /**
     * fusion sdk校验订单
     */
    public static void fusionSdkPayInit(PaymentInfo paymentInfo, IResult<String> resultfusionSdkPayInit){
        sIResultFusionPay = resultfusionSdkPayInit;
        WyGameHandler.fusionSdkPayInit(paymentInfo);
    }

    /**
     * 设置切换账号监听
     */
    public static void setSwitchAccountListener(SwitchAccountListener switchAccountListener){
        L.e("setSwitchAccountListener");
        sSwitchAccountListener = switchAccountListener;
    }

    /**
     * 切换账号接口
     */
    public static void switchAccount(){
        L.e("switchAccount");
        WyGameHandler.switchAccount();
    }

    /**
     * 角色信息提交
     */
    public static void commitRoleInfo(@NonNull RoleInfo roleInfo){
        L.e("commitRoleInfo");
        WyGameHandler.commitRoleInfo(roleInfo);
    }

    /**
     * 广告接口
     */
    public static void adView(@NonNull String uid, @NonNull String type, @NonNull String count, @NonNull String time, @NonNull String remark){
        L.e("adView");
        WyGameHandler.adView(uid, type, count, time, remark);
    }

    /**
     * 退出接口
     */
    public static void exit(@NonNull Activity activity, OnExitListener onExitListener){
        L.e("exit");
        // Stored before delegating so the exit flow can report back through sOnExitListener.
        sOnExitListener = onExitListener;
        WyGameHandler.exit(activity);
    }

    public static String getH5GameUrl(){
        return AppConfig.sH5GameUrl;
    }

    /**
     * 登出
     */
    public static void logout() {
        L.e("logout");
        WyGameHandler.onLogout();
    }

    public static String getWyPackageId() {
        L.e("getWyPackageId");
        return AppConfig.WY_PACKAGE_ID;
    }

    public static String getWyCampaignId() {
        L.e("getWyCampaignId");
        return AppInfoUtils.getInstance().getWyCampaignId();
    }

    public static void floatBallNotification(String message){
        WyGameHandler.floatBallNotification(message);
    }

    public static IWXAPI getWyApi(){
        // A value put into iwxapi takes precedence over the one held by WXEntryActivity.
        return iwxapi != null ? iwxapi : WXEntryActivity.getWxApi();
    }
}
