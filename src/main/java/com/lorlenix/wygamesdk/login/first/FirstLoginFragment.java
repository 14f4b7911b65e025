/*
 * Shows the SDK's first login screen and routes each login choice either to a FirstLogin.Presenter
 * or to the next login fragment. init, run from onCreateView, binds the views and styles each
 * login option from AppConfig flags, with shared-preference fallbacks for image URLs. It also
 * registers a broadcast receiver for an authorization result, which onDestroy unregisters. Clicks
 * go to the presenter set through setPresenter, while WeChat and one-click login are started
 * directly here. The show methods of the FirstLogin.View contract each build the next fragment,
 * wire its model and presenter, and add it into the content_fl container.
 */
package com.lorlenix.wygamesdk.login.first;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.feijiangame.xxgamecn.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.login.fast.OneClickUtils;
import com.lorlenix.wygamesdk.login.phone.PhoneLogin;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginFragment;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginModel;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginPresenter;
import com.lorlenix.wygamesdk.login.second.other.OtherLoginMethodFragment;
import com.lorlenix.wygamesdk.login.visitor.VisitorRegister;
import com.lorlenix.wygamesdk.login.visitor.VisitorRegisterFragment;
import com.lorlenix.wygamesdk.login.visitor.VisitorRegisterModel;
import com.lorlenix.wygamesdk.login.visitor.VisitorRegisterPresenter;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLogin;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginModel;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginPresenter;
import com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd.ForgetPwdFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ImgUtils;
import com.lorlenix.wygamesdk.utils.L;
import com.lorlenix.wygamesdk.utils.SharedPrefUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.Utils;
import com.lorlenix.wygamesdk.utils.ViewMagageUtils;

import java.util.List;

/**
 * Login-choice screen that keeps no login state of its own beyond the presenter, the receiver and
 * the WeChat API handle; every option's icon uses this fragment as its click listener.
 */
public class FirstLoginFragment extends BaseFragment implements FirstLogin.View,
        View.OnClickListener {


    private LinearLayout mGuestLoginLl;
    private ImageView mGuestLoginIv;
    private LinearLayout mAccountRegisterLl;
    private LinearLayout mMobileLoginLl;
    private LinearLayout mWxLoginLl;
    private LinearLayout mFastLoginLl;
    private TextView mExistingWkAccount;
    //模拟加载动画
    private ProgressBar mPb;
    /**
     * Set only through setPresenter. onClick, showVisitorRegisterFragment, the broadcast receiver
     * and onResume (when a WeChat code is stored) all dereference it, so it must be set before the
     * fragment resumes or is clicked.
     */
    private FirstLogin.Presenter mPresenter;
    private LinearLayout mContactCustomerLl;
    private RelativeLayout first_login_reLy;
    private ImageView wkGameIv;
    private TextView mTitleTv;
    private TextView mForgetPwdContactCustomer;
    private ImageView mAccountRegisterIv;
    private TextView mGuestLoginTv;
    private TextView mAccountRegisterTv;
    private ImageView mMobileLoginIv;
    private TextView mMobileLoginTv;
    private ImageView mWxLoginIv;
    private TextView mWxLoginTv;
    private ImageView mFastLoginIv;
    private TextView mFastLoginTv;

    /**
     * Read from the isSwitchAccount argument in onActivityCreated and reset to false once the back
     * icon has been made visible.
     */
    private boolean mIsSwitchAccount = false;

    /**
     * Static, so the last WeChat API handle created by wxLoginToGetCode is shared across all
     * instances of this class. It is also copied into WyGame.iwxapi.
     */
    public static IWXAPI api;

    public static FirstLoginFragment newInstance() {
        return new FirstLoginFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout, like every id and drawable in this class, is resolved by name at runtime
        // through Utils.getIdentifier, so these strings must match the resource names exactly.
        View root = inflater.inflate(
                Utils.getIdentifier("wy_fragment_first_login", "layout"),
                container, false);
        root.setOnTouchListener(this);
        // init runs on each view creation; besides binding views, it registers mReceiver, which
        // onDestroy later unregisters.
        init(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields false, so only an explicit true from the caller shows the back
            // icon.
            mIsSwitchAccount = bundle.getBoolean("isSwitchAccount");
            if (mIsSwitchAccount) {
                if (mBackIv != null) {
                    mBackIv.setVisibility(View.VISIBLE);
                    // The flag is cleared only when mBackIv exists; if mBackIv is null, the flag
                    // stays true and the icon stays hidden.
                    mIsSwitchAccount = false;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus for its OnKeyListener to receive hardware
        // key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true only for the release of the back key, so this listener consumes
                // that event. The key press and every other key return false and pass on.
                if (KeyEvent.ACTION_UP == event.getAction() &&
                        KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });

        // A non-empty value under WXEntryActivity.WX_SHAREDPRE_FILE_NAME counts as a pending
        // WeChat auth code; the default of "" means nothing is pending.
        String code = SharedPrefUtils.getInstance().getString(WXEntryActivity.WX_SHAREDPRE_FILE_NAME, "");
        // The stored value is overwritten with "" right after being handed to the presenter, so
        // each code is used once and a later onResume does not log in with it again.
        if (!TextUtils.isEmpty(code)) {
            //说明不为空，那么实现微信登录呢
            mPresenter.turnToWxLogin(code);
            //登录后清空sharedPreferences
            SharedPrefUtils.getInstance().putString(WXEntryActivity.WX_SHAREDPRE_FILE_NAME,"");
        }
    }

    //初始化控件
    private void init(View root) {
        // Each option has a container, a clickable icon and a label. Listeners go on the icons
        // rather than the containers, and onClick matches on the icon ids.
        mGuestLoginLl = root.findViewById(Utils.getIdentifier("visitor_login_ll", "id"));
        mGuestLoginIv = root.findViewById(Utils.getIdentifier("visitor_login_iv", "id"));
        mGuestLoginTv = root.findViewById(Utils.getIdentifier("wk_guest_login_Tv", "id"));

        mAccountRegisterLl = root.findViewById(Utils.getIdentifier("wk_account_rigiest_ll", "id"));
        mAccountRegisterIv = root.findViewById(Utils.getIdentifier("wk_account_login_iv", "id"));
        mAccountRegisterTv = root.findViewById(Utils.getIdentifier("wk_account_register_Tv", "id"));

        mMobileLoginLl = root.findViewById(Utils.getIdentifier("wy_mobile_login_ll", "id"));
        mMobileLoginIv = root.findViewById(Utils.getIdentifier("wy_mobile_login_iv", "id"));
        mMobileLoginTv = root.findViewById(Utils.getIdentifier("wy_mobile_login_Tv", "id"));

        mWxLoginLl = root.findViewById(Utils.getIdentifier("wy_wx_login_ll", "id"));
        mWxLoginIv = root.findViewById(Utils.getIdentifier("wy_wx_login_iv", "id"));
        mWxLoginTv = root.findViewById(Utils.getIdentifier("wy_wx_login_Tv", "id"));

        mFastLoginLl = root.findViewById(Utils.getIdentifier("wy_fast_login_ll", "id"));
        mFastLoginIv = root.findViewById(Utils.getIdentifier("wy_fast_login_iv", "id"));
        mFastLoginTv = root.findViewById(Utils.getIdentifier("wy_fast_login_Tv", "id"));

        mExistingWkAccount = root.findViewById(Utils.getIdentifier("have_account_login_tv", "id"));

        mPb = root.findViewById(Utils.getIdentifier("pb", "id"));

        mContactCustomerLl = root.findViewById(Utils.getIdentifier("wy_contact_customer_ll", "id"));
        first_login_reLy = root.findViewById(Utils.getIdentifier("fragment_fist_login_ly", "id"));

        wkGameIv = root.findViewById(Utils.getIdentifier("wk_game_iv", "id"));
        mTitleTv = root.findViewById(Utils.getIdentifier("title_tv", "id"));
        mForgetPwdContactCustomer = root.findViewById(Utils.getIdentifier("wy_forget_pwd_contact_customer", "id"));

        mGuestLoginIv.setOnClickListener(this);
        mAccountRegisterIv.setOnClickListener(this);
        mMobileLoginIv.setOnClickListener(this);
        mWxLoginIv.setOnClickListener(this);
        mFastLoginIv.setOnClickListener(this);
        mExistingWkAccount.setOnClickListener(this);
        mForgetPwdContactCustomer.setOnClickListener(this);

        // When getImgUrl gives an empty string, the image view is hidden and the themed text title
        // is shown in its place.
        String wyLogoImUrl = getImgUrl("wyLogoImUrl", AppConfig.wyLogoImUrl);
        if (!TextUtils.isEmpty(wyLogoImUrl)) {
            wkGameIv.setVisibility(View.VISIBLE);
            mTitleTv.setVisibility(View.GONE);
            ImgUtils.glideLoadImgUrl(wyLogoImUrl, wkGameIv);
        } else {
            wkGameIv.setVisibility(View.GONE);
            mTitleTv.setVisibility(View.VISIBLE);
            ViewMagageUtils.themeColor(mTitleTv);
        }

        // Each option below follows the same pattern. Its AppConfig flag toggles the container.
        // The icon comes from a URL, or falls back to a bundled drawable tinted with the theme.
        // The label text defaults to empty and the label color to the theme color.
        if (AppConfig.isShowRegisterLogin) {
            if (mAccountRegisterLl.getVisibility() != View.VISIBLE) {
                mAccountRegisterLl.setVisibility(View.VISIBLE);
            }
            String wyRegisterLoginImUrl = getImgUrl("wyRegisterLoginImUrl", AppConfig.wyRegisterLoginImUrl);
            if (!TextUtils.isEmpty(wyRegisterLoginImUrl)) {
                ImgUtils.glideLoadImgUrl(wyRegisterLoginImUrl, mAccountRegisterIv);

            } else {
                mAccountRegisterIv.setImageResource(Utils.getIdentifier("wy_iv_wk_account_regiest_large", "drawable"));
                ViewMagageUtils.themeColor(mAccountRegisterIv);
            }

            if (!TextUtils.isEmpty(AppConfig.wyRegisterLoginText)) {
                mAccountRegisterTv.setText(AppConfig.wyRegisterLoginText);
            } else {
                mAccountRegisterTv.setText("");
            }

            if (!TextUtils.isEmpty(AppConfig.wyRegisterLoginTextColor)) {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException for any string it cannot parse.
                mAccountRegisterTv.setTextColor(Color.parseColor(AppConfig.wyRegisterLoginTextColor));
            } else {
                ViewMagageUtils.themeColor(mAccountRegisterTv);
            }
        } else {
            mAccountRegisterLl.setVisibility(View.GONE);
        }


        if (AppConfig.isShowGuestLogin) {

            if (mGuestLoginLl.getVisibility() != View.VISIBLE) {
                mGuestLoginLl.setVisibility(View.VISIBLE);
            }

            String wyGuestLoginImUrl = getImgUrl("wyGuestLoginImUrl", AppConfig.wyGuestLoginImUrl);
            if (!TextUtils.isEmpty(wyGuestLoginImUrl)) {
                ImgUtils.glideLoadImgUrl(wyGuestLoginImUrl, mGuestLoginIv);
            } else {
                mGuestLoginIv.setImageResource(Utils.getIdentifier("wy_iv_visitor_login_large", "drawable"));
                ViewMagageUtils.themeColor(mGuestLoginIv);
            }


            if (!TextUtils.isEmpty(AppConfig.wyGuestLoginText)) {
                mGuestLoginTv.setText(AppConfig.wyGuestLoginText);
            } else {
                mGuestLoginTv.setText("");
            }

            if (!TextUtils.isEmpty(AppConfig.wyGuestLoginTextColor)) {
                mGuestLoginTv.setTextColor(Color.parseColor(AppConfig.wyGuestLoginTextColor));
            } else {
                ViewMagageUtils.themeColor(mGuestLoginTv);
            }
        } else {
            mGuestLoginLl.setVisibility(View.GONE);
        }


        if (AppConfig.isShowMobileLogin) {

            if (mMobileLoginLl.getVisibility() != View.VISIBLE) {
                mMobileLoginLl.setVisibility(View.VISIBLE);
            }
            String wyMobileLoginImUrl = getImgUrl("wyMobileLoginImUrl", AppConfig.wyMobileLoginImUrl);
            if (!TextUtils.isEmpty(wyMobileLoginImUrl)) {
                ImgUtils.glideLoadImgUrl(wyMobileLoginImUrl, mMobileLoginIv);
            } else {
                mMobileLoginIv.setImageResource(Utils.getIdentifier("wy_iv_phone_login_recommend_large", "drawable"));
                ViewMagageUtils.themeColor(mMobileLoginIv);
            }


            if (!TextUtils.isEmpty(AppConfig.wyMobileLoginText)) {
                mMobileLoginTv.setText(AppConfig.wyMobileLoginText);
            } else {
                mMobileLoginTv.setText("");
            }

            if (!TextUtils.isEmpty(AppConfig.wyMobileLoginTextColor)) {
                mMobileLoginTv.setTextColor(Color.parseColor(AppConfig.wyMobileLoginTextColor));
            } else {
                ViewMagageUtils.themeColor(mMobileLoginTv);
            }
        } else {
            mMobileLoginLl.setVisibility(View.GONE);
        }


        if (AppConfig.isShowWxLogin) {

            if (mWxLoginLl.getVisibility() != View.VISIBLE) {
                mWxLoginLl.setVisibility(View.VISIBLE);
            }

            String wyWxLoginImUrl = getImgUrl("wyWxLoginImUrl", AppConfig.wyWxLoginImUrl);
            if (!TextUtils.isEmpty(wyWxLoginImUrl)) {
                ImgUtils.glideLoadImgUrl(wyWxLoginImUrl, mWxLoginIv);
            } else {
                mWxLoginIv.setImageResource(Utils.getIdentifier("wy_iv_wx_login_large", "drawable"));
                ViewMagageUtils.themeColor(mWxLoginIv);

            }


            if (!TextUtils.isEmpty(AppConfig.wyWxLoginText)) {
                mWxLoginTv.setText(AppConfig.wyWxLoginText);
            } else {
                mWxLoginTv.setText("");
            }

            if (!TextUtils.isEmpty(AppConfig.wyWxLoginTextColor)) {
                mWxLoginTv.setTextColor(Color.parseColor(AppConfig.wyWxLoginTextColor));
            } else {
                ViewMagageUtils.themeColor(mWxLoginTv);
            }
        } else {
            mWxLoginLl.setVisibility(View.GONE);
        }


        // Both the config flag and OneClickUtils reporting one-click login as enabled are
        // required; if either is false, the option is hidden.
        if (AppConfig.isShowFastLogin && OneClickUtils.getInstance().isEnableOneClick) {
            mFastLoginLl.setVisibility(View.VISIBLE);

            String wyFastLoginImUrl = getImgUrl("wyFastLoginImUrl", AppConfig.wyFastLoginImUrl);
            if (!TextUtils.isEmpty(wyFastLoginImUrl)) {
                ImgUtils.glideLoadImgUrl(wyFastLoginImUrl, mFastLoginIv);
            } else {
                mFastLoginIv.setImageResource(Utils.getIdentifier("wy_iv_one_click_login", "drawable"));
                ViewMagageUtils.themeColor(mFastLoginIv);

            }

            if (!TextUtils.isEmpty(AppConfig.wyFastLoginText)) {
                mFastLoginTv.setText(AppConfig.wyFastLoginText);
            } else {
                mFastLoginTv.setText("");
            }

            if (!TextUtils.isEmpty(AppConfig.wyFastLoginTextColor)) {
                mFastLoginTv.setTextColor(Color.parseColor(AppConfig.wyFastLoginTextColor));
            } else {
                ViewMagageUtils.themeColor(mFastLoginTv);
            }
        } else {
            mFastLoginLl.setVisibility(View.GONE);
        }
        // Theme styling is applied after all per-option choices; the background, the
        // existing-account link and the contact link always take the theme colors.
        ViewMagageUtils.themeBackGroundColor(first_login_reLy);

        ViewMagageUtils.themeColor(mExistingWkAccount);
        ViewMagageUtils.themeColor(mForgetPwdContactCustomer);

        // Registered with a permission, so only broadcasts from senders holding that permission
        // reach the receiver. Registration happens in init, so the matching unregisterReceiver in
        // onDestroy must stay in place.
        mReceiver = new MyBroadcastReceiver();
        //创建IntentFilter对象
        IntentFilter intentFilter = new IntentFilter();
        //监听授权结果的广播
        intentFilter.addAction("xx.cn.xxbox.android.sign");
        //将广播和IntentFilter对象组装到一起，只收持有授权权限的应用发来的广播
        getActivity().registerReceiver(mReceiver, intentFilter, "xx.cn.xxbox.android.permission.SIGN", null);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in init; the receiver is tied to the activity, so it
        // must be released when this fragment is destroyed.
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void setPresenter(FirstLogin.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showAccessLogin(String uid, String token) {
        //显示游客注册fragment
        VisitorRegisterFragment fragment = VisitorRegisterFragment.newInstance();
        // The visitor login type string is resolved from resources, the same value that
        // showVisitorRegisterFragment matches against.
        String loginType = Utils.getString(Utils.getIdentifier("login_type_visitor", "string"));

        // Builds an account from only the broadcast uid and token, with empty strings for the
        // other text fields and the current time in milliseconds.
        AccountInfo accountInfo = new AccountInfo(uid, "", "", token, loginType, "", System.currentTimeMillis());
        if(accountInfo != null){
            // The token is stored in the global AppConfig.sCurrentToken before the next fragment
            // is added.
            AppConfig.sCurrentToken = accountInfo.getToken();
            Bundle bundle = new Bundle();
            bundle.putParcelable(Utils.getString(Utils.getIdentifier("key_account_info", "string")), accountInfo);
            fragment.setArguments(bundle);
        }
        VisitorRegister.Model model = new VisitorRegisterModel();
        new VisitorRegisterPresenter(fragment, model);
        // Uses addFragmentToActivityState, whereas every other show method here uses
        // addFragmentToActivity.
        FragmentUtils.addFragmentToActivityState(getFragmentManager(), fragment,
                Utils.getIdentifier("content_fl", "id"));
    }

    @Override
    public void showVisitorRegisterFragment() {

        //显示游客注册fragment
        VisitorRegisterFragment fragment = VisitorRegisterFragment.newInstance();
        AccountInfo accountInfo = null;

        // The whole list is scanned and each visitor match overwrites the previous one, so the
        // last visitor account wins. For example, for [visitor A, phone B, visitor C], C is
        // chosen.
        List<AccountInfo> list = mPresenter.getLoggedinAccountList();
        for (AccountInfo account : list) {
            if (account.getLoginType().equals(Utils.getString(Utils.getIdentifier("login_type_visitor", "string")))) {
                accountInfo = account;
            }
        }
        //只有这个账号是游客注册的时候：
        if (accountInfo != null && accountInfo.getLoginType().equals(Utils.getString(Utils.getIdentifier("login_type_visitor", "string")))) {
            // Reached only when a visitor account was found; otherwise, including for an empty
            // list, the fragment gets no arguments and no token is stored.
            AppConfig.sCurrentToken = accountInfo.getToken();
            Bundle bundle = new Bundle();
            bundle.putParcelable(Utils.getString(Utils.getIdentifier("key_account_info", "string")), accountInfo);
            fragment.setArguments(bundle);
        }
        VisitorRegister.Model model = new VisitorRegisterModel();
        // The presenter is built from the view and model and is not kept by this method.
        new VisitorRegisterPresenter(fragment, model);
        FragmentUtils.addFragmentToActivity(getFragmentManager(), fragment,
                Utils.getIdentifier("content_fl", "id"));
    }

    @Override
    public void showWxLoginFragment(String wxCode) {
        // WeChat login reuses VisitorRegisterFragment and passes only the auth code, under the
        // wx_login_code argument.
        VisitorRegisterFragment fragment = VisitorRegisterFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("wx_login_code", wxCode);
        fragment.setArguments(bundle);

        VisitorRegister.Model model = new VisitorRegisterModel();
        new VisitorRegisterPresenter(fragment, model);
        FragmentUtils.addFragmentToActivity(getFragmentManager(), fragment,
                Utils.getIdentifier("content_fl", "id"));
    }

    @Override
    public void showPhoneLoginFragment() {
        // Phone login gets a fresh fragment, model and presenter on each call.
        PhoneLoginFragment fragment = PhoneLoginFragment.newInstance();

        PhoneLogin.Model model = new PhoneLoginModel();
        new PhoneLoginPresenter(fragment, model);
        FragmentUtils.addFragmentToActivity(getFragmentManager(), fragment,
                Utils.getIdentifier("content_fl", "id"));
    }

    @Override
    public void showOtherLoginMethodFragment() {
        OtherLoginMethodFragment fragment = OtherLoginMethodFragment.newInstance();
        FragmentUtils.addFragmentToActivity(getFragmentManager(), fragment,
                Utils.getIdentifier("content_fl", "id"));
    }

    @Override
    public void showExistingAccountLoginFragment() {
        // Opens the same target as showOtherLoginMethodFragment: a fresh OtherLoginMethodFragment
        // with no arguments.
        OtherLoginMethodFragment fragment = OtherLoginMethodFragment.newInstance();
        FragmentUtils.addFragmentToActivity(getFragmentManager(), fragment,
                Utils.getIdentifier("content_fl", "id"));
    }

    @Override
    public void showWkAccountLoginFragment(boolean isLogin) {
        WyAccountRegisterOrLoginFragment fragment = WyAccountRegisterOrLoginFragment.newInstantce();

        Bundle bundle = new Bundle();
        // The isLogin flag reaches the account fragment only through the key_is_login_view
        // argument.
        bundle.putBoolean(
                Utils.getString(Utils.getIdentifier("key_is_login_view", "string")), isLogin);
        fragment.setArguments(bundle);

        WyAccountRegisterOrLogin.Model model = new WyAccountRegisterOrLoginModel();
        new WyAccountRegisterOrLoginPresenter(fragment, model);
        FragmentUtils.addFragmentToActivity(getFragmentManager(), fragment,
                Utils.getIdentifier("content_fl", "id"));
    }


    @Override
    public void onClick(View v) {
        // The ids come from runtime lookups rather than compile-time constants, so they cannot be
        // switch case labels and are compared in an if-else chain instead.
        if (v.getId() == Utils.getIdentifier("visitor_login_iv", "id")) {
            mPresenter.turnToVisitorRegister();

        } else if (v.getId() == Utils.getIdentifier("wk_account_login_iv", "id")) {
            //万游账号注册/登录
            mPresenter.turnToExistingAccountLogin();

        } else if (v.getId() == Utils.getIdentifier("wy_mobile_login_iv", "id")) {
            //手机号注册/登录
            mPresenter.turnToPhoneLogin();

        } else if (v.getId() == Utils.getIdentifier("wy_wx_login_iv", "id")) {
            //跳转微信登录
            wxLoginToGetCode();

        } else if (v.getId() == Utils.getIdentifier("wy_fast_login_iv", "id")) {
            //跳转一键登录
            OneClickUtils.getInstance().oneClicklogin(getActivity(), this);

        } else if (v.getId() == Utils.getIdentifier("have_account_login_tv", "id")) {

        } else if (v.getId() == Utils.getIdentifier("wy_forget_pwd_contact_customer", "id")) {
            //联系客服

            showForgetPwdContactCustomerFragment();
        }
    }

    private void showForgetPwdContactCustomerFragment() {

        ForgetPwdFragment fragment = ForgetPwdFragment.newInstance();
        //设置为TargetFragment
        fragment.setTargetFragment(this, 1);
        FragmentUtils.addFragmentToActivity(getFragmentManager(), fragment,
                Utils.getIdentifier("content_fl", "id"));

    }

    private void wxLoginToGetCode() {
        // wxAppId goes through getImgUrl only for its AppConfig-then-preferences fallback; it is
        // not an image URL.
        String appId = getImgUrl("wxAppId", AppConfig.wxAppId);
        if (!TextUtils.isEmpty(appId)) {
            //如果不为空……
            api = WXAPIFactory.createWXAPI(Utils.getContext(), appId, false);
            //将该app注册到微信
            api.registerApp(appId);
            // The new API handle replaces any earlier one, both in the static field and in
            // WyGame.iwxapi.
            WyGame.iwxapi = api;
            // Without the WeChat client installed, a toast is shown and no auth request is sent.
            if (!api.isWXAppInstalled()) {
                //没有安装
                ToastUtils.showLong("您的设备未安装微信客户端");
            } else {
                //安装了
                WXEntryActivity.isWxLogin = true;
                //发送授权登录，
                final SendAuth.Req req = new SendAuth.Req();
                //应用授权作用域，
                req.scope = "snsapi_userinfo";
                // 用于保持请求和回调的状态，授权请求后原样带回给第三方。
                req.state = "wechat_sdk_demo_test";
                // The request carries the snsapi_userinfo scope and a state string that WeChat
                // returns unchanged. The code itself is not handled here; onResume consumes any
                // code stored under WX_SHAREDPRE_FILE_NAME.
                api.sendReq(req);
            }
        } else {
            // Reached when neither AppConfig.wxAppId nor the wxAppId preference holds a value.
            ToastUtils.showLong("微信参数异常");
        }

    }


    @Override
    public void showProgressBar() {
        // The null check covers calls made before onCreateView has bound mPb, or a layout that has
        // no pb id.
        if (mPb != null) {
            mPb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissProgressBar() {
        // Same null guard as showProgressBar, so the two calls can come in any order.
        if (mPb != null) {
            mPb.setVisibility(View.GONE);
        }
    }


    /**
     * Assigned in init and passed to unregisterReceiver in onDestroy.
     */
    private MyBroadcastReceiver mReceiver;

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras come back as null and flow unchanged into the toast, the log and
            // turnToAccessLogin.
            String uid = intent.getStringExtra("uid");
            String token = intent.getStringExtra("token");
            String app_pkg = intent.getStringExtra("app_pkg");
            ToastUtils.showShort("授权成功:" + "UID:" + uid + "  " + "Token:" + token);
            L.e("uid:" + uid + "\n" + "app_pkg=" + app_pkg);
            // Hands the uid and token received from the broadcast to the presenter, which
            // continues the login.
            mPresenter.turnToAccessLogin(uid, token);
        }
    }

    //如果后台配置了自己的图片路径则就根据后台的图片路径，没有则默认
    private String getImgUrl(String key, String baseUrl) {
        // AppConfig's value takes precedence over the stored preference. For example, if baseUrl
        // is "" and the preference holds a URL, that URL is returned. If both are empty, "" is
        // returned and callers fall back to their bundled drawable or title text.
        String url = "";
        if (!TextUtils.isEmpty(baseUrl)) {
            url = baseUrl;
        } else if (!TextUtils.isEmpty(SharedPrefUtils.getInstance().getString(key))) {
            url = SharedPrefUtils.getInstance().getString(key);
        }
        return url;
    }

    private String mUri = "xx://cn.xxbox.android/sign?type=1&user_package_name=cn.xxbox.android";

    /**
     * Created with the no-argument constructor, so the Handler binds to the Looper of the thread
     * that constructs this fragment. A what value of 0 sets the logo, 1 the account-register icon
     * and 2 the guest icon. msg.obj must be a Bitmap for these cases, and any other what value is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bitmap bmp = (Bitmap) msg.obj;
                    wkGameIv.setImageBitmap(bmp);
                    break;
                case 1:
                    Bitmap bmp1 = (Bitmap) msg.obj;
                    mAccountRegisterIv.setImageBitmap(bmp1);
                    break;
                case 2:
                    Bitmap bmp2 = (Bitmap) msg.obj;
                    mGuestLoginIv.setImageBitmap(bmp2);
                    break;
                default:
                    break;
            }
        }
    };
}
