/*
 * Static coordinator behind the game-facing API: it keeps init and login state in static flags and
 * sends login, payment, account switch, role submission and exit either to the SDK's own dialogs
 * or to FusionUtil. The choice depends on FusionUtil's channel number: empty or "0", "1", "2" uses
 * the own dialogs, any other value uses FusionUtil. Calls must come in order: init starts
 * InitUtil, whose result lands in sICallbackInit and sets sIsInitSuccess, which login requires;
 * login's outcome arrives in sICallbackLoginInfo and sets sIsLoginSuccess, which pay,
 * commitRoleInfo, adView, switchAccount and onLogout check. The callbacks forward each result to
 * WyGame's listeners. The rest keeps one static instance each of the floating ball, test frame,
 * marquee and popup overlays, created on first use and re-added after that.
 */
package com.lorlenix.wygamesdk.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.lorlenix.wygamesdk.ball.FloatingView;
import com.lorlenix.wygamesdk.ball.TestEnv.TestFrameView;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.result.ResultSendRoleInfo.ResultSendRoleInfoBody;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.fusion.Api;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.fast.OneClickUtils;
import com.lorlenix.wygamesdk.pay.PayDialogFrame;
import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameView;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.DeviceUtils;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.L;
import com.lorlenix.wygamesdk.utils.ParamsUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SensorManagerHelper;
import com.lorlenix.wygamesdk.utils.SharedPrefUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.Utils;
import com.lorlenix.wygamesdk.view.CustomDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

public final class WyGameHandler {
    private static final String TAG = "WyGameHandler";
    /**
     * Set only by sICallbackInit; while false, login shows a toast instead of opening any login
     * flow.
     */
    static boolean sIsInitSuccess = false;
    /**
     * Set by sICallbackInit when it receives "InitConnectSuccess".
     */
    private static boolean sIsInitConnect = false;
    /**
     * Set true only by sICallbackLoginInfo.onSuccess, and cleared by a login failure,
     * switchAccount and onLogout.
     */
    private static boolean sIsLoginSuccess = false;
    /**
     * Overwritten on every init and login call, so the login dialog, fusion init and test frame
     * use the most recently passed activity.
     */
    public static Activity mainActivity;
    public static boolean sIsTestingEnvironment = false;
    @SuppressLint("StaticFieldLeak")
    private static FloatingView sFloatBall;
    private static LoginViewDialogFrame sLoginView;
    private static PayDialogFrame sPayActivity;
    @SuppressLint("StaticFieldLeak")
    private static TestFrameView testFrameView;
    @SuppressLint("StaticFieldLeak")
    private static MarqueeFrameView marqueeFrameView;
    @SuppressLint("StaticFieldLeak")
    private static PopupFrameView popupFrameView;
    /**
     * While true, pay refuses with a wait toast even for a logged-in user, and
     * postDelayedCheckOrder may reopen the pay dialog.
     */
    public static boolean isReturnGame = false;
    /**
     * Passed to every pay dialog; postDelayedCheckOrder acts only when it is non-empty.
     */
    public static String wyOrderId = "";
    public static boolean isEnableOneClick = true;

    /**
     * Both values must be non-empty; otherwise only mainActivity changes, and the toast and log
     * show two booleans telling which value was present. The values go into AppConfig and shared
     * preferences before InitUtil.onCreate runs, so they are already set when it runs.
     */
    protected static void init(String appId, String appSecret, @NonNull Activity activity) {
        mainActivity = activity;
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
            AppConfig.WY_APP_ID = appId;
            SharedPrefUtils.getInstance().putString("WY_APP_ID", appId);
            AppConfig.WY_APP_SECRET = appSecret;
            SharedPrefUtils.getInstance().putString("WY_APP_SECRET", appSecret);
            InitUtil.getsInstance().onCreate(activity);
            L.i(TAG, "init: startActivity");
        } else {
            ToastUtils.showLong("初始化失败，传入参数异常: " + !TextUtils.isEmpty(appId)
                    + "  " + !TextUtils.isEmpty(appSecret));
            L.e("Failed init, passed parameter exception:appId is " + !TextUtils.isEmpty(appId)
                    + "  appSecret is " + !TextUtils.isEmpty(appSecret));
        }
    }

    /**
     * Receives InitUtil's init results; value must be non-null, because it is compared with
     * equals, and strings other than the two checked here are ignored.
     */
    public static ICallBack<String> sICallbackInit = new ICallBack<String>() {
        @Override
        public void onSuccess(String value) {
            if (value.equals("InitSuccess")) {
                // The game's init callback runs after this flag and the network config are set, so
                // a login() call made inside that callback goes through.
                sIsInitSuccess = true;
                // Device info and the Retrofit config are set here, before the game's callback at
                // the end of this branch.
                AppConfig.sDeviceInfo = DeviceUtils.getDeviceInfo();
                RetrofitUtils.getInstance().initConfig();
                // Registers the shake listener that brings the floating ball back once it has been
                // hidden.
                shakePhone();
                InitUtil.getFloatBallView(Constant.START_TYPE_CHANGE_TAB);
                FusionUtil.getInstance().initSdk(mainActivity);
                if (WyGame.sIResultInit != null) {
                    WyGame.sIResultInit.onSuccess("InitSuccess");
                }
            } else if (value.equals("InitConnectSuccess")) {
                sIsInitConnect = true;
            }
        }

        @Override
        public void onFail(String failMsg) {
            // A failed init clears the flag, so a later login call shows the not-initialized toast
            // until another success arrives.
            sIsInitSuccess = false;
            if (WyGame.sIResultInit != null) {
                WyGame.sIResultInit.onFail(failMsg);
            }
        }
    };

    /**
     * Needs a successful init; own channels open the login view with type "0", and any other
     * channel hands login to FusionUtil.
     */
    protected static void login(@NonNull Activity activity) {
        mainActivity = activity;
        if (sIsInitSuccess) {
            if (TextUtils.isEmpty(FusionUtil.getInstance().channelNum) || FusionUtil.getInstance().channelNum.equals("0")
                    || FusionUtil.getInstance().channelNum.equals("1") || FusionUtil.getInstance().channelNum.equals("2")) {
                // With a one-click key set, the view opens only after OneClickUtils finishes
                // initializing; it opens whether that succeeds or fails.
                if (!TextUtils.isEmpty(AppConfig.oneClickKey)) {
                    OneClickUtils.getInstance().init(new IResult<String>() {
                        @Override
                        public void onSuccess(String result) {
                            initLoginView("0");
                        }

                        @Override
                        public void onFail(String failMsg) {
                            initLoginView("0");
                        }
                    });
                } else {
                    initLoginView("0");
                }
            } else {
                FusionUtil.getInstance().fusionLogin(activity);
            }
        } else {
            ToastUtils.showLong("未初始化，请重新打开游戏");
        }
    }

    /**
     * Receives the login outcome; on success it records the uid and login flag before the game's
     * listener is called, so the game can call pay or commitRoleInfo from inside that listener.
     */
    public static ICallBack<LoginInfo> sICallbackLoginInfo = new ICallBack<LoginInfo>() {
        @Override
        public void onSuccess(LoginInfo loginInfo) {
            AppConfig.sCurrentUid = loginInfo.getUid();
            sIsLoginSuccess = true;
            if (TextUtils.isEmpty(FusionUtil.getInstance().channelNum)
                    || FusionUtil.getInstance().channelNum.equals("0")
                    || FusionUtil.getInstance().channelNum.equals("1")
                    || FusionUtil.getInstance().channelNum.equals("2")) {
                // Only own channels get the floating ball; FusionUtil channels do not.
                initFloatBall();
            }

            // Runs for every channel, unlike the ball above.
            FusionUtil.getInstance().fusionLogin();
            // The message subscription is made only when AppConfig enables it, using the uid and
            // token from this login.
            if (AppConfig.sIsSubscribeConnect) {
                WyMqttService.subscribe(loginInfo.getUid(), loginInfo.getToken());
            }
            if (WyGame.sIResultLoginInfo != null) {
                WyGame.sIResultLoginInfo.onSuccess(loginInfo);
            }

            // Counted after the game's listener returns, so that listener still sees the old
            // count.
            WyGame.sLoginSuccessTimes++;
            Log.i("WkGameTimes", "登录成功次数: " + WyGame.sLoginSuccessTimes);

            // The test overlay appears only when the server environment string is exactly "test".
            if (mainActivity != null && AppConfig.wyServerRunEnv.equals("test")) {
                initTestFrame();
            }
        }

        @Override
        public void onFail(String failMsg) {
            sIsLoginSuccess = false;
            if (WyGame.sIResultLoginInfo != null) {
                WyGame.sIResultLoginInfo.onFail(failMsg);
            }
        }
    };

    protected static void fusionSdkLogin(String src, String appid, String uid, String token) {
        Api.getInstance().fusionLogin(src, appid, uid, token);
    }

    /**
     * The mIsLogging guard allows one login dialog at a time, and only removeLoginView clears it;
     * a second call in between only shows a toast. openType is "0" from login, "1" from
     * switchAccount, "2" from showChangePwdFragment and "3" from showBindMobileFragment.
     */
    private static void initLoginView(String openType) {
        if (!LoginViewDialogFrame.mIsLogging) {
            LoginViewDialogFrame.mIsLogging = true;
            if (sLoginView != null) {
                sLoginView = null;
            }
            sLoginView = LoginViewDialogFrame.get();
            sLoginView.showLoginDialog(mainActivity, openType);
            // The float flag is cleared while the dialog is open; a shake sets it back to true and
            // shows the ball.
            InitUtil.isShowFloatBall = false;
            hideFloatBall();
        } else {
            ToastUtils.showShort("正在登录中");
        }
    }

    /**
     * Undoes initLoginView: it clears the guard so the next login can open a dialog, drops the
     * view, and shows the ball again.
     */
    public static void removeLoginView() {
        LoginViewDialogFrame.mIsLogging = false;
        if (sLoginView != null) {
            sLoginView.onRemove();
            sLoginView = null;
        }
        InitUtil.isShowFloatBall = true;
        showFloatBall();
    }

    /**
     * isReturnGame is checked before login status: a logged-in user with isReturnGame true gets
     * the wait toast, and a logged-out user gets the please-login toast.
     */
    protected static void pay(@NonNull Activity activity, @NonNull PaymentInfo paymentInfo) {
        if (sIsLoginSuccess && !isReturnGame) {
            if (TextUtils.isEmpty(FusionUtil.getInstance().channelNum) || FusionUtil.getInstance().channelNum.equals("0")
                    || FusionUtil.getInstance().channelNum.equals("1") || FusionUtil.getInstance().channelNum.equals("2")) {
                initPayDialogFrame(activity, paymentInfo);
            } else {
                FusionUtil.getInstance().fusionPayAction(activity, paymentInfo);
            }
        } else if (isReturnGame) {
            ToastUtils.showShort("支付中，请稍后再试，如多次尝试后无效，请重进游戏");
        } else {
            ToastUtils.showShort(Utils.getString(Utils.getIdentifier("please_login_first", "string")));
        }
    }

    protected static void fusionSdkPayInit(PaymentInfo paymentInfo) {
        Api.getInstance().fusionPay(paymentInfo);
    }

    /**
     * paymentInfo is null when the call comes from postDelayedCheckOrder, so PayDialogFrame then
     * gets only wyOrderId to work with.
     */
    private static void initPayDialogFrame(Activity activity, PaymentInfo paymentInfo) {
        if (sPayActivity != null) {
            sPayActivity = null;
        }
        sPayActivity = PayDialogFrame.get();
        sPayActivity.showPayDialog(activity, paymentInfo, wyOrderId);
        InitUtil.isShowFloatBall = false;
        hideFloatBall();
    }

    /**
     * Only forwards pay results to the game's listener; no state in this class changes.
     */
    public static ICallBack<String> sICallbackPay = new ICallBack<String>() {
        @Override
        public void onSuccess(String msg) {
            if (WyGame.sIResultPay != null) {
                WyGame.sIResultPay.onSuccess(msg);
            }
        }

        @Override
        public void onFail(String failMsg) {
            if (WyGame.sIResultPay != null) {
                WyGame.sIResultPay.onFail(failMsg);
            }
        }

    };

    /**
     * Undoes initPayDialogFrame and shows the ball again.
     */
    public static void removePayActivity() {
        if (sPayActivity != null) {
            sPayActivity.onRemove();
            sPayActivity = null;
        }
        InitUtil.isShowFloatBall = true;
        showFloatBall();
    }

    /**
     * Login state, account fields and the message connection are cleared before the new login flow
     * starts. Own channels reopen the login view with type "1"; other channels first notify the
     * game's switch listener, then start fusion login.
     */
    protected static void switchAccount() {
        if (sIsLoginSuccess) {
            sIsLoginSuccess = false;
            cleanAccountInfo();
            WyMqttService.getInstance().disconnect();
            if (TextUtils.isEmpty(FusionUtil.getInstance().channelNum) || FusionUtil.getInstance().channelNum.equals("0")
                    || FusionUtil.getInstance().channelNum.equals("1") || FusionUtil.getInstance().channelNum.equals("2")) {
                showSwitchLoggedinAccountFragment();
            } else {
                if (WyGame.sSwitchAccountListener != null) {
                    WyGame.sSwitchAccountListener.onLogout();
                }
                FusionUtil.getInstance().fusionLogin(mainActivity);
            }

            if (!TextUtils.isEmpty(AppConfig.oneClickKey)) {
                OneClickUtils.getInstance().checkAuthEnvEnable();
            }

        } else {
            ToastUtils.showShort(Utils.getString(Utils.getIdentifier("please_login_first", "string")));
        }
    }

    /**
     * Hides the ball but keeps its instance, so the next successful login re-adds the same view
     * through initFloatBall.
     */
    protected static void onLogout() {
        if (sIsLoginSuccess) {
            sIsLoginSuccess = false;
            cleanAccountInfo();
            WyMqttService.getInstance().disconnect();
            hideFloatBall();
            ToastUtils.showShort(Utils.getString(Utils.getIdentifier("please_login_exit", "string")));
        } else {
            ToastUtils.showShort(Utils.getString(Utils.getIdentifier("please_login_first", "string")));
        }
    }

    /**
     * Sends the role in the background; the response is unzipped and parsed, and only a status of
     * "ok" leads to further work. On "ok", channels outside the own set also get the role through
     * FusionUtil, and in the "test" environment a summary is stored, for example "name:Hero;
     * id:42; Lev:7".
     */
    protected static void commitRoleInfo(@NonNull RoleInfo roleInfo) {
        if (sIsLoginSuccess) {
            RetrofitUtils.getInstance().sendRoleInfo(ParamsUtils.getInstance().generateSendRoleInfoParams(roleInfo), new Observer<ResponseBody>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull ResponseBody resultContent) {
                    try {
                        String data = GzipUtils.getReqData(resultContent);
                        ResultSendRoleInfoBody resultSendRoleInfoBody = JsonUtils.jsonToObject(data, ResultSendRoleInfoBody.class);
                        if (resultSendRoleInfoBody != null && resultSendRoleInfoBody.getStatus().equals("ok")) {
                            if (TextUtils.isEmpty(FusionUtil.getInstance().channelNum) || FusionUtil.getInstance().channelNum.equals("0")
                                    || FusionUtil.getInstance().channelNum.equals("1") || FusionUtil.getInstance().channelNum.equals("2")) {

                            } else {
                                FusionUtil.getInstance().fusionSendRoleInfo(roleInfo);
                            }
                            if (AppConfig.wyServerRunEnv.equals("test")) {
                                AppConfig.wyRoleInfo = "name:" + roleInfo.getRoleName() + "; id:" + roleInfo.getRoleId() + "; Lev:" + roleInfo.getRoleLev();
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors and a missing status are caught here and only printed, so
                        // the game gets no report of them.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            ToastUtils.showShort(Utils.getString(Utils.getIdentifier("please_login_first", "string")));
        }
    }

    /**
     * Unlike the other login-gated calls, this one does nothing at all when logged out, without a
     * toast.
     */
    protected static void adView(@NonNull String uid, @NonNull String type, @NonNull String count, @NonNull String time, @NonNull String remark) {
        if (sIsLoginSuccess) {
            DeviceUtils.adView(uid, type, count, time, remark);
        }
    }

    /**
     * Needs neither init nor login; it only picks the exit dialog according to the channel.
     */
    protected static void exit(@NonNull Activity activity) {
        if (TextUtils.isEmpty(FusionUtil.getInstance().channelNum) || FusionUtil.getInstance().channelNum.equals("0")
                || FusionUtil.getInstance().channelNum.equals("1") || FusionUtil.getInstance().channelNum.equals("2")) {
            CustomDialog.customDialogExitGameUtils(activity);
        } else {
            FusionUtil.getInstance().exitGame(activity);
        }

    }

    /**
     * Clears token, account and uid, which a later login fills in again.
     */
    private static void cleanAccountInfo() {
        AppConfig.sCurrentToken = "";
        AppConfig.sCurrentAccount = "";
        AppConfig.sCurrentUid = "";
    }

    private static void showSwitchLoggedinAccountFragment() {
        initLoginView("1");
    }

    public static void showChangePwdFragment() {
        initLoginView("2");
    }

    public static void showBindMobileFragment() {
        initLoginView("3");
    }

    //悬浮球状态
    private static void initFloatBall() {
        if (!AppConfig.sIsFloatDisable) {
            if (sFloatBall == null) {
                sFloatBall = FloatingView.get().add();
            } else {
                sFloatBall.add();
            }
        }
    }

    /**
     * Follows the disable flag, while hideFloatBall hides the ball whatever that flag says.
     */
    public static void showFloatBall() {
        if (!AppConfig.sIsFloatDisable && sFloatBall != null) {
            sFloatBall.setVisibility(true);
        }
    }

    public static void hideFloatBall() {
        if (sFloatBall != null) {
            sFloatBall.setVisibility(false);
        }
    }

    /**
     * Dropping the instance makes the next initFloatBall build a new view instead of re-adding
     * this one.
     */
    public static void removeFloatBall() {
        if (sFloatBall != null) {
            sFloatBall.remove();
            sFloatBall = null;
        }
    }

    public static void floatBallNotification(String messageContent) {
        if (sFloatBall != null) {
            sFloatBall.floatBallNotification(messageContent);
        }
    }

    /**
     * Same pattern as the ball: created once, then re-added.
     */
    public static void initTestFrame() {
        if (testFrameView == null) {
            testFrameView = TestFrameView.get().add();
        } else {
            testFrameView.add();
        }
    }

    public static void removeTestFrame() {
        if (testFrameView != null) {
            testFrameView.remove();
            testFrameView = null;
        }
    }

    /**
     * All display settings pass straight to MarqueeFrameView, with no checks in this method.
     */
    public static void initMarqee(Context context, String animationSpeed, String showCount, String showPosition, String textDirection,
                                  String textColor, String bgColor, String bgAlphaValue, String textSize, boolean isClickEnable,
                                  String jumpUrl, String marqueeText) {
        if (marqueeFrameView == null) {
            marqueeFrameView = MarqueeFrameView.get().add(context, animationSpeed, showCount, showPosition, textDirection, textColor,
                    bgColor, bgAlphaValue, textSize, isClickEnable, jumpUrl, marqueeText);
        } else {
            marqueeFrameView.add(context, animationSpeed, showCount, showPosition, textDirection , textColor,
                    bgColor, bgAlphaValue, textSize, isClickEnable, jumpUrl, marqueeText);
        }
    }

    /**
     * With isCloseAllView false the view is removed but the instance is kept, so the next
     * initMarqee re-adds it instead of creating a new one.
     */
    public static void removeMarqee(boolean isCloseAllView) {
        if (marqueeFrameView != null) {
            marqueeFrameView.remove();
            if (isCloseAllView) {
                marqueeFrameView = null;
            }
        }
    }

    /**
     * An empty image URL makes this a no-op; otherwise it builds the popup or re-adds the stored
     * one.
     */
    public static void initPopup(Context context, int wPercentage, int hPercentage, String popupImgUrl, boolean isClickClose, boolean isCloseAlpha, boolean isShowCloseBtn) {
        if (!TextUtils.isEmpty(popupImgUrl)) {
            if (popupFrameView == null) {
                popupFrameView = PopupFrameView.get().add(context, wPercentage, hPercentage, popupImgUrl, isClickClose, isCloseAlpha, isShowCloseBtn);
            } else {
                popupFrameView.add(context, wPercentage, hPercentage, popupImgUrl, isClickClose, isCloseAlpha, isShowCloseBtn);
            }
        }
    }

    /**
     * Same keep-or-drop rule as removeMarqee.
     */
    public static void removePopup(boolean isCloseAllView) {
        if (popupFrameView != null) {
            popupFrameView.remove();
            if (isCloseAllView) {
                popupFrameView = null;
            }
        }
    }

    /**
     * The shake only helps while the ball is flagged hidden; it sets the flag and shows the ball,
     * which still respects the disable flag in showFloatBall.
     */
    private static void shakePhone() {
        SensorManagerHelper mSensorHelper = new SensorManagerHelper(Utils.getContext());
        //实现摇一摇监听接口
        mSensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
            @Override
            public void onShake() {
                if (!InitUtil.isShowFloatBall) {
                    InitUtil.isShowFloatBall = true;
                    WyGameHandler.showFloatBall();
                }
            }
        });
    }

    /**
     * Acts only while isReturnGame is true and an order id exists. After 700 ms it reopens the pay
     * dialog with a null PaymentInfo. The no-argument Handler uses the calling thread's Looper, so
     * this must be called from a thread that has one, such as the main thread.
     */
    public static void postDelayedCheckOrder(@NonNull final Activity activity) {
        if (isReturnGame && !TextUtils.isEmpty(wyOrderId)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    initPayDialogFrame(activity, null);
                }
            }, 700);
        }
    }

}
