/*
 * Runs phone-number one-click login through PhoneNumberAuthHelper and hands the result on to the
 * game and its follow-up pages. init builds the helper, its authorization-page layout and a single
 * token listener. That listener receives the outcome of both oneClicklogin's token request and the
 * checkAuthEnvEnable environment checks. On success code 600000 the token goes to the server in
 * oneClickLogin, and the reply is saved to the account database and reported to WyGameHandler's
 * login callback. loginSuccesss then opens a real-name page or closes the login views. The one
 * shared instance holds two one-shot result callbacks, the usable and in-progress flags, the
 * progress dialog and the fragment that hosts real-name pages, and init must run first because
 * most calls do nothing while the helper is null.
 */
package com.lorlenix.wygamesdk.login.fast;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.db.AccountDbUtils;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.EncryptUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.L;
import com.lorlenix.wygamesdk.utils.ParamsUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SharedPrefUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import okhttp3.ResponseBody;

public class OneClickUtils {
	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * partly built instance.
	 */
	private static volatile OneClickUtils sInstance;
	private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
	private ProgressDialog mProgressDialog;
	private TokenResultListener mTokenResultListener;
	public static OneClickUtils getInstance() {
		if (sInstance == null) {
			synchronized (OneClickUtils.class) {
				if(sInstance == null) {
					sInstance = new OneClickUtils();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Stores iResult as a one-shot callback: whichever listener callback runs first answers it and
	 * clears it. The listener, layout and UI config set here are shared by every later token
	 * request and environment check.
	 */
	public void init(IResult<String> iResult) {
		oneClickIRsult = iResult;
		mTokenResultListener = new TokenResultListener() {
			@Override
			public void onTokenSuccess(String s) {
				// Both token outcomes first answer and clear the pending init callback, update the
				// usable flag and hide any loading dialog.
				if (oneClickIRsult != null) {
					oneClickIRsult.onSuccess("");
					oneClickIRsult = null;
				}
				isEnableOneClick = true;
				hideLoadingDialog();
				WyGameHandler.isEnableOneClick = true;
				try {
					// Parsing sits inside try so that a bad payload is only printed and the
					// checkAuthEnvEnable callback below is still answered.
					TokenRet tokenRet = TokenRet.fromJson(s);
					if ("600001".equals(tokenRet.getCode())) {
					}
					if ("600024".equals(tokenRet.getCode())) {
						// Code 600024 starts a page preload with a 5000 ms timeout.
						accelerateLoginPage(5000);
					}
					if ("600000".equals(tokenRet.getCode())) {
						// Before the server login the auth listener is detached and isOneClicking
						// cleared, so a later failure callback no longer reports a failed login to
						// the game.
						mPhoneNumberAuthHelper.setAuthListener(null);
						isOneClicking = false;
						oneClickLogin(tokenRet.getToken());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This callback is answered only while LoginViewDialogFrame.mIsLogging is true;
				// otherwise it stays pending for a later result.
				if(mOneClickIRsult != null && LoginViewDialogFrame.mIsLogging){
					mOneClickIRsult.onSuccess("");
					mOneClickIRsult = null;
				}
			}

			@Override
			public void onTokenFailed(String s) {
				if (oneClickIRsult != null) {
					oneClickIRsult.onFail("");
					oneClickIRsult = null;
				}
				isEnableOneClick = false;
				hideLoadingDialog();
				if(mOneClickIRsult != null && LoginViewDialogFrame.mIsLogging){
					mOneClickIRsult.onFail("");
					mOneClickIRsult = null;
				}
				// A failure whose text contains the cancel-login phrase leaves mIsLogging and
				// WyGameHandler's flag untouched; any other failure clears both.
				if (!s.contains("取消登录")){
					LoginViewDialogFrame.mIsLogging = false;
					WyGameHandler.isEnableOneClick = false;
					String[] msgs = s.split("\",");
					for (String msg : msgs) {
						if (msg.contains("msg")){
						}
					}
				}
				// The game callback hears of the failure only when oneClicklogin started the
				// attempt.
				if(WyGameHandler.sICallbackLoginInfo != null && isOneClicking){
					WyGameHandler.sICallbackLoginInfo.onFail("一键登录失败");
				}
				isOneClicking = false;
				L.e("获取token失败:" + s);
				// Every failure ends by quitting the authorization page.
				finishActivity();
			}
		};
		
		mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(Utils.getContext(), mTokenResultListener);
		mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
		mPhoneNumberAuthHelper.setAuthSDKInfo(AppConfig.oneClickKey);
		mPhoneNumberAuthHelper.checkEnvAvailable(2);
		// Removing earlier custom layouts and views before adding the title layout keeps repeated
		// init calls from registering it twice.
		mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
		mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();
		// 添加自定义控件，如xml布局和样式
		mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
				.setLayout(Utils.getIdentifier("wy_include_title","layout"), new AbstractPnsViewDelegate() {
					@Override
					public void onViewCreated(View view) {
						// The back arrow in the custom title layout quits the authorization page.
						findViewById(Utils.getIdentifier("back_iv","id")).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mPhoneNumberAuthHelper.quitLoginPage();
							}
						});
					}
				})
				.build()
		);
		// The privacy link uses AppConfig.sWyOneClickAgreement, or an empty string when it is
		// null. The page is a 350 by 240 dialog not anchored to the bottom, and its orientation
		// follows the sensor.
		mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
				.setAppPrivacyOne("《用户协议》",(AppConfig.sWyOneClickAgreement != null ? AppConfig.sWyOneClickAgreement:""))
				.setAppPrivacyColor(Color.GRAY,Color.RED)
				.setNavHidden(true)
				.setCheckboxHidden(true)
				.setLogoHidden(true)
				.setSloganHidden(false)
				.setSwitchAccHidden(true)
				.setNumberFieldOffsetX(0)
				.setNumberLayoutGravity(Gravity.CENTER)
				.setNumberSize(24)
				.setNumFieldOffsetY(0)
				.setPrivacyOffsetY(130)
				.setPrivacyBefore("提示：点击一键登录并登录表示您已阅读并同意")
				.setPageBackgroundPath("dialog_page_background")
				.setLogBtnOffsetY(60)
				.setNavText("一键登录")
				.setNavTextSize(15)
				.setSloganOffsetY(33)
				.setSloganTextSize(12)
				.setLogBtnMarginLeftAndRight(0)
				.setLogBtnWidth(290)
				.setLogBtnLayoutGravity(Gravity.CENTER)
				.setLogBtnHeight(51)
				.setLogBtnBackgroundPath("wy_yj_login_btn_bg")
				.setDialogWidth(350)
				.setDialogHeight(240)
				.setDialogBottom(false)
				.setAuthPageActIn("in_activity", "out_activity")
				.setAuthPageActOut("in_activity", "out_activity")
				.setVendorPrivacyPrefix("《")
				.setVendorPrivacySuffix("》")
				.setProtocolGravity(Gravity.CENTER_VERTICAL)
				.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
				.create());
	}

	/**
	 * Records the hosting fragment for later real-name pages and marks an attempt in progress,
	 * even when the helper is null and no request is sent.
	 */
	public void oneClicklogin(Activity activity,Fragment fragment) {
		loginFragment = fragment;
		isOneClicking = true;
		if(mPhoneNumberAuthHelper != null){
			// Requests a token with a 5000 ms timeout. The loading dialog shown after it is hidden
			// by either listener callback.
			mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(Utils.getContext(), mTokenResultListener);
			// 获取登录Token
			mPhoneNumberAuthHelper.getLoginToken(Utils.getContext(), 5000);
			showLoadingDialog(activity,"正在唤起授权页");
		}
	}

	/**
	 * The dialog is built with the context passed in and dropped when hidden, so a later call
	 * builds it again on the activity then showing.
	 */
	public void showLoadingDialog(Context context, String hint){
		if (mProgressDialog == null){
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		mProgressDialog.setMessage(hint);
		//设置是否可以取消
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	public void hideLoadingDialog(){
		if (mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * The preload results are only logged. Nothing else waits on them.
	 */
	public void accelerateLoginPage(int timeOut) {
		//进入授权页之前调用预取号接口
		if (mPhoneNumberAuthHelper != null){
			mPhoneNumberAuthHelper.accelerateLoginPage(timeOut, new PreLoginResultListener() {
				@Override
				public void onTokenSuccess(String vendor) {
					L.e("预取号成功: " + vendor);
				}

				@Override
				public void onTokenFailed(String vendor, String info) {
					L.e("预取号失败：, " + info);
				}
			});
		}
	}


	/**
	 * Only the login type and the token are filled in the request parameters. The same fast-login
	 * type string is also passed as the second argument.
	 */
	protected void oneClickLogin(@NonNull String token) {
		RetrofitUtils.getInstance().login(ParamsUtils.getInstance().generateLoginParams("", "", "", "", Utils.getString(Utils.getIdentifier("wy_login_type_fast","string")), "", "", "",  token, null),Utils.getString(Utils.getIdentifier("wy_login_type_fast","string")), new Observer<ResponseBody>() {
			@Override
			public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

			}

			@Override
			public void onNext(@io.reactivex.annotations.NonNull ResponseBody resultContent) {
				try {
					// The body is unzipped by GzipUtils and then mapped to ResultLoginBody.
					String data = GzipUtils.getReqData(resultContent);
					ResultLoginBody resultLoginBody = JsonUtils.jsonToObject(data, ResultLoginBody.class);
					if (resultLoginBody != null) {
						// Any status other than "ok" shows the server's errmsg and quits the page.
						// A null status or user field throws, and the catch below shows the
						// generic failure.
						if (resultLoginBody.getStatus().equals("ok")) {
							if (resultLoginBody.getUser() != null) {
								// A user marked created "1" is new, so the fusion register event
								// is sent with the tag "oneclick".
								if (resultLoginBody.getUser().getCreated().equals("1")) {
									FusionUtil.getInstance().fusionRegister("oneclick");
								}
								// The AccountInfo is stamped with the current time and the
								// fast-login type.
								AccountInfo accountInfo = new AccountInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getName(), resultLoginBody.getUser().getPassword(), resultLoginBody.getUser().getToken(), Utils.getString(Utils.getIdentifier("wy_login_type_fast","string")), "", System.currentTimeMillis());
								oneClickLoginSuccess(accountInfo, resultLoginBody);
							} else {
								showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
								finishActivity();
							}
						} else {
							showMsg(resultLoginBody.getErrmsg());
							L.e(resultLoginBody.getErrmsg());
							finishActivity();
						}
					} else {
						showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
						finishActivity();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
					finishActivity();
				}
			}

			@Override
			public void onError(@io.reactivex.annotations.NonNull Throwable e) {
				showMsg(Utils.getString(Utils.getIdentifier("login_fail", "string")));
				finishActivity();
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Publishes the new token in AppConfig, then saves the account with an MD5 of the password and
	 * login type "6" before running the follow-up routing.
	 */
	private void oneClickLoginSuccess(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
		AppConfig.sCurrentToken = resultLoginBody.getUser().getToken();
		String account = resultLoginBody.getUser().getName();
		String pwd = resultLoginBody.getUser().getPassword();
		insertAccoutToDb(resultLoginBody.getUser().getId(), account, EncryptUtils.encryptMD5ToString(pwd), resultLoginBody.getUser().getToken(), "6", "");
		loginSuccesss(accountInfo, resultLoginBody);
	}

	private void showMsg(String msg) {
		ToastUtils.showShort(msg);
	}

	private void insertAccoutToDb(@NonNull String uid, @NonNull String account, @NonNull String pwd, @NonNull String token, @NonNull String loginType, @NonNull String phone) {
		AccountDbUtils.insertOrUpdateAccount(uid, account, pwd, token, loginType, phone);
	}

	/**
	 * Quits the authorization page if the helper exists. Every ending path, success or failure,
	 * calls this.
	 */
	private void finishActivity(){
		if(mPhoneNumberAuthHelper != null){
			mPhoneNumberAuthHelper.quitLoginPage();
		}
	}

	/**
	 * Set by oneClicklogin. When it is null, a real-name page cannot be added and the login view
	 * is removed instead.
	 */
	private Fragment loginFragment;
	private int tabY = 64;
	private int tabH = 40;
	private int logoY = 60;
	private int logoH = 100;
	private int phoneNumY = 40;
	private int phoneNumH = 20;
	private int sloganY = 20;
	private int sloganH = 10;
	private int loginBtnY = 20;
	private int loginBtnH = 45;
	private int privacyY = 20;
	private IResult<String> oneClickIRsult;
	/**
	 * Set by checkAuthEnvEnable(IResult) and answered once by the token listener, but only while
	 * LoginViewDialogFrame.mIsLogging is true.
	 */
	private IResult<String> mOneClickIRsult;

	/**
	 * True from oneClicklogin until a token arrives or a failure is handled.
	 */
	private boolean isOneClicking = false;
	/**
	 * Updated on every token result, true on success and false on failure.
	 */
	public boolean isEnableOneClick = false;

	/**
	 * Folds the server's action list into one key and routes on it after the game has been told of
	 * the login.
	 */
	public void loginSuccesss(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
		List<ResulLoginActions> resultLoginBodyActions = resultLoginBody.getActions();
		String mobileType = "";
		String realNameType = "";
		String actionType = "";
		boolean isSubscribeConnect = false;
		// Example: actions [mobile force "0", real_name force "1"] give "mobile&real_name_must".
		// [real_name force "0"] alone gives "real_name". A subscribe action only sets the
		// subscribe flag.
		if (resultLoginBodyActions != null && resultLoginBodyActions.size() > 0) {
			for (ResulLoginActions list : resultLoginBodyActions) {
				if (list.getType().equals("subscribe")) {
					isSubscribeConnect = true;
					continue;
				}
				if (list.getType().equals("mobile")) {
					mobileType = "mobile";
					if (list.getForce().equals("1")) {
						mobileType = "mobile_must";
					}
					continue;
				}
				if (list.getType().equals("real_name")) {
					realNameType = "real_name";
					if (list.getForce().equals("1")) {
						realNameType = "real_name_must";
					}
					continue;
				}
			}
			if (!mobileType.equals("") && !realNameType.equals("")) {
				actionType = mobileType + "&" + realNameType;
			} else if (!mobileType.equals("") || !realNameType.equals("")) {
				actionType = mobileType + realNameType;
			}
		}
		// The subscribe flag is stored whether or not any other actions came back.
		AppConfig.sIsSubscribeConnect = isSubscribeConnect;
		LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken());
		// The game callback gets the uid and token before any real-name page opens.
		if (WyGameHandler.sICallbackLoginInfo != null) {
			WyGameHandler.sICallbackLoginInfo.onSuccess(loginInfo);
		}
		if (!actionType.equals("")) {
			switch (actionType) {
				case "mobile":
					// With no-remind set less than 24 hours ago (86,400,000 ms), this returns
					// right after quitting the page. Otherwise it breaks and the page is quit at
					// the end of the switch.
					boolean isNoRemindAgain = SharedPrefUtils.getInstance().getBoolean(Utils.getString(Utils.getIdentifier("key_no_remind_again", "string")),false);
					if(isNoRemindAgain){
						//用户勾选了不再提醒
						long beforeRemindAgainTime = SharedPrefUtils.getInstance().getLong("key_no_remind_again_time");
						if( (System.currentTimeMillis()-beforeRemindAgainTime) < 1000*60*60*24){
							finishActivity();
							return;
						}
					}
					break;
				// Forced phone binding with an optional real-name step only breaks, so the login
				// view is not removed here.
				case "mobile_must":
				case "mobile_must&real_name":
					break;
				// The real-name page is forced only for "real_name_must".
				case "real_name_must":
				case "real_name":
					showRealNameFragment(accountInfo, actionType.equals("real_name_must"));
					break;
				case "mobile&real_name_must":
				case "mobile_must&real_name_must":
					// 必须实名认证，与是否不再提醒绑定手机无关
					showRealNameFragment(accountInfo, true);
					break;
				// Here the optional real-name page opens only when no-remind was set within the
				// last 24 hours. Otherwise nothing is shown.
				case "mobile&real_name":
					isNoRemindAgain = SharedPrefUtils.getInstance().getBoolean(Utils.getString(Utils.getIdentifier("key_no_remind_again", "string")),false);
					if(isNoRemindAgain){
						//用户勾选了不再提醒
						long beforeRemindAgainTime = SharedPrefUtils.getInstance().getLong("key_no_remind_again_time");
						if( (System.currentTimeMillis()-beforeRemindAgainTime) < 1000*60*60*24){
							showRealNameFragment(accountInfo, false);
						}
					}
					break;
				default:
					WyGameHandler.removeLoginView();
					finishActivity();
					break;
			}
			// Every branch that does not return early ends by quitting the authorization page.
			finishActivity();
		}else {
			// With no actions, the login view is removed and the page quit.
			WyGameHandler.removeLoginView();
			finishActivity();
		}
	}

	/**
	 * 显示实名认证fragment
	 *
	 * @param accountInfo
	 */
	public void showRealNameFragment(AccountInfo accountInfo, boolean isCoerce) {
		RealNameFragment fragment = new RealNameFragment();
		Bundle bundle = new Bundle();
		// The argument keys come from string resources, so RealNameFragment must read them with
		// the same resource names.
		bundle.putParcelable(Utils.getString(Utils.getIdentifier("key_account_info", "string")), accountInfo);
		bundle.putBoolean(Utils.getString(Utils.getIdentifier("wy_is_coerce", "string")), isCoerce);
		fragment.setArguments(bundle);
		if(loginFragment != null){
			// The page is added into the content_fl container through the login fragment's
			// manager.
			FragmentUtils.addFragmentToActivity(loginFragment.getFragmentManager(), fragment, Utils.getIdentifier("content_fl", "id"));
		}else {
			WyGameHandler.removeLoginView();
		}
	}

	/**
	 * 判断是否支持一键登录
	 */
	public void checkAuthEnvEnable(IResult<String> iResult) {
		// Replaces any callback still pending, then runs the environment check. The token listener
		// answers it.
		mOneClickIRsult = iResult;
		if(mPhoneNumberAuthHelper != null){
			mPhoneNumberAuthHelper.checkEnvAvailable(2);
		}
	}

	/**
	 * 判断是否支持一键登录
	 */
	public void checkAuthEnvEnable() {
		// Runs the same environment check, but no result callback is registered for it.
		if(mPhoneNumberAuthHelper != null){
			mPhoneNumberAuthHelper.checkEnvAvailable(2);
		}
	}
}
