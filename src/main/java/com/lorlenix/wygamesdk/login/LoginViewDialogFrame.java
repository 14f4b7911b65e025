/*
 * Lays the login UI as a full-screen view over the game's own content and swaps pages in as
 * fragments. The value of openType picks the entry point. For "0" a LoginPresenterImpl with a
 * LoginModel decides between the first-login page and the last-account panel. The other values
 * open the switch-account, forgot-password or phone-binding page directly. onRemove clears the
 * fragment back stack and detaches the root view. finishLogin and closeLoginPage both go through
 * WyGameHandler.removeLoginView.
 */
package com.lorlenix.wygamesdk.login;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.first.FirstLoginPresenter;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginFragment;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginModel;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginPresenter;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginModel;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginPresenter;
import com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd.ForgetPwdFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.Utils;

/**
 * 登录框：加在游戏 Activity 的 android.R.id.content 上的一层，登录的各个页面放在其中的 content_fl 里；
 * 老用户直接显示框内的“上次登录账号”面板。
 */
public class LoginViewDialogFrame implements Login.View {

    public static boolean mIsLogging = false;

    private Activity mActivity;
    private View mRootView;
    private View mLastAccountLl;
    private TextView mLastAccountTv;
    private View mLoadingPb;
    private Login.Presenter mPresenter;

    /**
     * Returns a new instance on each call. onRemove works on this instance's own views, so the
     * caller must keep the same object.
     */
    public static LoginViewDialogFrame get() {
        return new LoginViewDialogFrame();
    }

    /**
     * 在 UI 线程上打开（H5 的 JS 桥在它自己的线程上调用）。
     * @param openType "0" 登录，"1" 切换账号，"2" 修改密码，"3" 绑定手机
     */
    public void showLoginDialog(final Activity activity, final String openType) {
        // runOnUiThread runs at once when already on the UI thread; otherwise it posts the work to
        // that thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(activity, openType);
            }
        });
    }

    private void show(Activity activity, String openType) {
        mActivity = activity;
        // Inflated with a null parent, so the layout's root params are dropped. Explicit
        // MATCH_PARENT params are supplied at addView.
        mRootView = LayoutInflater.from(activity).inflate(Utils.getIdentifier("wy_login_dialog_frame", "layout"), null);
        mLastAccountLl = mRootView.findViewById(Utils.getIdentifier("wy_last_account_ll", "id"));
        mLastAccountTv = (TextView) mRootView.findViewById(Utils.getIdentifier("wy_last_account_tv", "id"));
        mLoadingPb = mRootView.findViewById(Utils.getIdentifier("wy_login_loading_pb", "id"));
        // Shows the spinner, then delegates to the presenter, which is expected to call
        // hideLoading. This relies on setPresenter having been called already.
        mRootView.findViewById(Utils.getIdentifier("wy_last_account_login_btn", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingPb.setVisibility(View.VISIBLE);
                mPresenter.loginWithLastAccount();
            }
        });
        // Switches to the first-login page without a back key.
        mRootView.findViewById(Utils.getIdentifier("wy_other_account_tv", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFirstLoginPage();
            }
        });
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Added last, so it is drawn on top of the game's own views.
        content.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // An unknown openType, such as "4" or null, adds only the empty frame with no page inside
        // it.
        if ("0".equals(openType)) {
            new LoginPresenterImpl(this, new LoginModel()).checkFirstLogin();
        } else if ("1".equals(openType)) {
            addFirstLoginPage(activity.getFragmentManager(), true);
        } else if ("2".equals(openType)) {
            showPage(ForgetPwdFragment.newInstance());
        } else if ("3".equals(openType)) {
            showBindPage(null, "mobile");
        }
    }

    /**
     * 首次登录页（带它的 presenter）；isSwitchAccount 为 true 时显示返回键。
     */
    public static void addFirstLoginPage(FragmentManager fragmentManager, boolean isSwitchAccount) {
        // The FirstLoginPresenter constructor registers itself on the fragment, so no reference to
        // the presenter has to be kept here.
        FirstLoginFragment fragment = FirstLoginFragment.newInstance();
        // When the flag is false, the fragment gets no arguments at all rather than a false value.
        if (isSwitchAccount) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSwitchAccount", true);
            fragment.setArguments(bundle);
        }
        new FirstLoginPresenter(fragment);
        FragmentUtils.addFragmentToActivity(fragmentManager, fragment, Utils.getIdentifier("content_fl", "id"));
    }

    private void showPage(Fragment fragment) {
        // Hiding the panel before adding the page keeps the two from showing together.
        mLastAccountLl.setVisibility(View.GONE);
        FragmentUtils.addFragmentToActivity(mActivity.getFragmentManager(), fragment, Utils.getIdentifier("content_fl", "id"));
    }

    public void onRemove() {
        // Pops every back-stack entry synchronously, before the container view is detached.
        mActivity.getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        // A root view that has already been removed has no parent, so a second call does nothing
        // here.
        if (parent != null) {
            parent.removeView(mRootView);
        }
    }

    @Override
    public void setPresenter(Login.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void hideLoading() {
        mLoadingPb.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void showAccount(AccountInfo info) {
        // info must be non-null.
        mLastAccountTv.setText(info.getAccount());
        mLastAccountLl.setVisibility(View.VISIBLE);
    }

    //绑定手机页
    @Override
    public void showBindPage(AccountInfo info, String type) {
        PhoneLoginFragment fragment = PhoneLoginFragment.newInstance();
        // The presenter's constructor calls setPresenter on the fragment, which wires the page.
        new PhoneLoginPresenter(fragment, new PhoneLoginModel());
        showPage(fragment);
    }

    @Override
    public void showRealNameVerify(AccountInfo info, boolean isCoerce) {
        RealNameFragment fragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        // Both keys are read from string resources; RealNameFragment reads wy_is_coerce under the
        // same key.
        bundle.putParcelable(Utils.getString(Utils.getIdentifier("key_account_info", "string")), info);
        bundle.putBoolean(Utils.getString(Utils.getIdentifier("wy_is_coerce", "string")), isCoerce);
        fragment.setArguments(bundle);
        showPage(fragment);
    }

    @Override
    public void finishLogin() {
        WyGameHandler.removeLoginView();
    }

    @Override
    public void showFirstLoginPage() {
        // Hides the panel first, the same way showPage does.
        mLastAccountLl.setVisibility(View.GONE);
        addFirstLoginPage(mActivity.getFragmentManager(), false);
    }

    //老用户：显示上次登录的账号
    @Override
    public void showLoginPage() {
        // Delegates back to the presenter instead of adding a page.
        mPresenter.showLastAccount();
    }

    @Override
    public void showRegisterPage() {
        WyAccountRegisterOrLoginFragment fragment = WyAccountRegisterOrLoginFragment.newInstantce();
        Bundle bundle = new Bundle();
        // Stores false under the key named by the key_is_login_view string resource. The presenter
        // and model are wired before the page is shown.
        bundle.putBoolean(Utils.getString(Utils.getIdentifier("key_is_login_view", "string")), false);
        fragment.setArguments(bundle);
        new WyAccountRegisterOrLoginPresenter(fragment, new WyAccountRegisterOrLoginModel());
        showPage(fragment);
    }

    @Override
    public void closeLoginPage() {
        WyGameHandler.removeLoginView();
    }
}
