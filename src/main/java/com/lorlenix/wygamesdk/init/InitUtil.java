/*
 * Runs SDK start-up. onCreate registers a lifecycle listener once per Application, records the
 * activity names declared in the manifest, copies package and ad ids into AppConfig, and sends the
 * init request. Package-private static helpers take the instance explicitly, so other classes in
 * the package can retry, redirect to AppConfig.sRedirectUrl, track the retry count or report
 * failure. On success, handleInitSuccess copies the config and login skin into AppConfig and
 * persists the image URLs and WeChat app id. It then resets the retry count, sends a follow-up
 * request and reports success to WyGameHandler's init callback.
 */
package com.lorlenix.wygamesdk.init;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfig;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin.ResultInitSkinLogin;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin.ResultInitSkinLoginItem;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigSkin;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.utils.AppInfoUtils;
import com.lorlenix.wygamesdk.utils.L;
import com.lorlenix.wygamesdk.utils.ParamsUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 初始化：注册 Activity 生命周期监听，读取本地渠道 id，请求初始化接口并保存返回的配置
 */
public class InitUtil {
    private static InitUtil sInstance;
    public static boolean isShowFloatBall = true;

    List<String> mAllActivities = new ArrayList<>();
    List<String> mHideFloatBallActivities = new ArrayList<>();
    /**
     * Remembers which Application already holds the listener. When several activities of the same
     * app call onCreate, the callbacks are not registered again.
     */
    private Application mRegisteredApplication;
    /**
     * Changed only through the static helpers below. handleInitSuccess sets it back to 0.
     */
    private int mRetryCount = 0;

    /**
     * The second null check, made under the class lock, stops two threads that both saw null from
     * creating two instances.
     */
    public static InitUtil getsInstance() {
        if (sInstance == null) {
            synchronized (InitUtil.class) {
                if (sInstance == null) {
                    sInstance = new InitUtil();
                }
            }
        }
        return sInstance;
    }

    private InitUtil() {
        mHideFloatBallActivities.add("com.feijiangame.xxgamecn.wxapi.WXEntryActivity");
    }

    public void onCreate(Activity activity) {
        if (mRegisteredApplication != activity.getApplication()) {
            mRegisteredApplication = activity.getApplication();
            mRegisteredApplication.registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
        }
        // Re-read on every call. GET_ACTIVITIES lists the activities declared in the manifest, not
        // the ones that are running. A failed lookup gives an empty list.
        mAllActivities = getAllActivities(activity);

        // Copied on every onCreate, before the init request goes out.
        AppConfig.WY_PACKAGE_ID = AppInfoUtils.getInstance().getWyPackageId();
        AppConfig.sGdtUid = AppInfoUtils.getInstance().getGdtUid();
        AppConfig.sGdtAppKey = AppInfoUtils.getInstance().getGdtAppKey();
        AppConfig.sTtAppId = AppInfoUtils.getInstance().getTtAppId();
        AppConfig.sTtChannelId = AppInfoUtils.getInstance().getTtChannelId();

        sendInit();
    }

    private List<String> getAllActivities(Activity activity) {
        List<String> names = new ArrayList<>();
        try {
            PackageInfo packageInfo = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
            // activities is null when the manifest declares none, and the list then stays empty.
            if (packageInfo.activities != null) {
                for (ActivityInfo info : packageInfo.activities) {
                    names.add(info.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            L.e("getAllActivities: " + e);
        }
        return names;
    }

    private void sendInit() {
        // Builds fresh params on each call, so a retry or redirect sends the current values, not
        // those of the first attempt.
        RetrofitUtils.getInstance().init(ParamsUtils.getInstance().generateInitParams(), new InitObserver(this));
    }

    public void initOnResume(Activity activity) {
    }

    public void initOnStop() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 悬浮球菜单（用户中心）
     */
    public static void getFloatBallView(int startType) {
    }

    /**
     * Only resends the request. The retry counter is left alone, so callers change it through
     * incrementRetryCount.
     */
    static void retryInit(InitUtil util) {
        util.sendInit();
    }

    /**
     * Sends the same init params to whatever AppConfig.sRedirectUrl holds at call time.
     * RedirectInitObserver handles the response.
     */
    static void redirectInit(InitUtil util) {
        RetrofitUtils.getInstance().redirectInit(AppConfig.sRedirectUrl,
                ParamsUtils.getInstance().generateInitParams(), new RedirectInitObserver(util));
    }

    static void incrementRetryCount(InitUtil util) {
        util.mRetryCount++;
    }

    static int getRetryCount(InitUtil util) {
        return util.mRetryCount;
    }

    static void setRetryCount(InitUtil util, int count) {
        util.mRetryCount = count;
    }

    /**
     * If WyGameHandler.sICallbackInit is null, this throws NullPointerException.
     */
    static void onInitFail(InitUtil util, String msg) {
        WyGameHandler.sICallbackInit.onFail(msg);
    }

    static void saveValue(InitUtil util, String key, String value) {
        SharedPrefUtils.getInstance().putString(key, value);
    }

    /**
     * When config is null, AppConfig is left unchanged, but the current values are still saved and
     * the success path below still runs.
     */
    static void handleInitSuccess(InitUtil util, ResultInitBody body) {
        ResultInitConfig config = body.getConfig();
        if (config != null) {
            // text() maps null to an empty string, so a missing field never leaves a null in
            // AppConfig.
            AppConfig.oneClickKey = text(config.getOne_click_key());
            AppConfig.sWyOneClickAgreement = text(config.getOne_click_agreement());
            AppConfig.sIsFloatDisable = "1".equals(config.getFloat_disable());
            AppConfig.sCustomerServerQq = text(config.getService_qq());
            AppConfig.wxAppId = text(config.getWx_app_id());
            AppConfig.sH5GameUrl = text(config.getH5_game_url());
            AppConfig.JumpLink = text(config.getJump_link());
            AppConfig.wyServerRunEnv = text(config.getEnv());
            AppConfig.sMqttBroker = text(config.getMqtt_broker());
            // If either adaption or skin is missing, all skin fields are skipped and keep their
            // earlier values.
            ResultInitConfigSkin skin = config.getAdaption() != null ? config.getAdaption().getSkin() : null;
            if (skin != null) {
                AppConfig.wyLogoImUrl = text(skin.getLogo());
                ResultInitSkinLogin login = skin.getLogin();
                if (login != null) {
                    ResultInitSkinLoginItem guest = login.getGuest();
                    // The flag follows whether the item is present, not what it holds. A guest
                    // object whose fields are all null still turns guest login on, with empty
                    // image, text and colour.
                    AppConfig.isShowGuestLogin = guest != null;
                    if (guest != null) {
                        AppConfig.wyGuestLoginImUrl = text(guest.getImg_url());
                        AppConfig.wyGuestLoginText = text(guest.getText());
                        AppConfig.wyGuestLoginTextColor = text(guest.getText_color());
                    }
                    ResultInitSkinLoginItem register = login.getRegister();
                    AppConfig.isShowRegisterLogin = register != null;
                    if (register != null) {
                        AppConfig.wyRegisterLoginImUrl = text(register.getImg_url());
                        AppConfig.wyRegisterLoginText = text(register.getText());
                        AppConfig.wyRegisterLoginTextColor = text(register.getText_color());
                    }
                    ResultInitSkinLoginItem mobile = login.getMobile();
                    AppConfig.isShowMobileLogin = mobile != null;
                    if (mobile != null) {
                        AppConfig.wyMobileLoginImUrl = text(mobile.getImg_url());
                        AppConfig.wyMobileLoginText = text(mobile.getText());
                        AppConfig.wyMobileLoginTextColor = text(mobile.getText_color());
                    }
                    ResultInitSkinLoginItem wx = login.getWeixin();
                    AppConfig.isShowWxLogin = wx != null;
                    if (wx != null) {
                        AppConfig.wyWxLoginImUrl = text(wx.getImg_url());
                        AppConfig.wyWxLoginText = text(wx.getText());
                        AppConfig.wyWxLoginTextColor = text(wx.getText_color());
                    }
                    // The one_click item feeds the fast-login fields.
                    ResultInitSkinLoginItem fast = login.getOne_click();
                    AppConfig.isShowFastLogin = fast != null;
                    if (fast != null) {
                        AppConfig.wyFastLoginImUrl = text(fast.getImg_url());
                        AppConfig.wyFastLoginText = text(fast.getText());
                        AppConfig.wyFastLoginTextColor = text(fast.getText_color());
                    }
                }
            }
        }
        // Runs even when config was null; these keys then receive whatever AppConfig already
        // holds.
        saveValue(util, "wyLogoImUrl", AppConfig.wyLogoImUrl);
        saveValue(util, "wyRegisterLoginImUrl", AppConfig.wyRegisterLoginImUrl);
        saveValue(util, "wyGuestLoginImUrl", AppConfig.wyGuestLoginImUrl);
        saveValue(util, "wyMobileLoginImUrl", AppConfig.wyMobileLoginImUrl);
        saveValue(util, "wyWxLoginImUrl", AppConfig.wyWxLoginImUrl);
        saveValue(util, "wyFastLoginImUrl", AppConfig.wyFastLoginImUrl);
        saveValue(util, "wxAppId", AppConfig.wxAppId);
        setRetryCount(util, 0);
        // The result of this request goes to SendAplObserver and does not hold back the success
        // callback on the next line, which runs at once.
        RetrofitUtils.getInstance().sendApl(ParamsUtils.getInstance().generateSendAplParams(), new SendAplObserver(util));
        WyGameHandler.sICallbackInit.onSuccess("InitSuccess");
    }

    /**
     * Replaces null with an empty string and leaves any other value as it is.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
