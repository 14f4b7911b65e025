/*
 * Builds the account login or register page as a plain titled page through
 * BaseFragment.inflatePlainPage, and accepts its presenter through the contract's setPresenter.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.utils.Utils;

/**
 * 万游账号登录 / 注册页（参数 key_is_login_view 选标题）：只有标题和返回键。
 */
public class WyAccountRegisterOrLoginFragment extends BaseFragment implements WyAccountRegisterOrLogin.View {

    private WyAccountRegisterOrLogin.Presenter mPresenter;

    public static WyAccountRegisterOrLoginFragment newInstantce() {
        return new WyAccountRegisterOrLoginFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The argument key is itself read from a string resource, so the caller must store the
        // boolean under that resource's value; no arguments or no key selects the register title.
        boolean isLoginView = getArguments() != null
                && getArguments().getBoolean(Utils.getString(Utils.getIdentifier("key_is_login_view", "string")));
        return inflatePlainPage(inflater, container, isLoginView ? "wy_title_account_login" : "wy_title_account_register");
    }

    @Override
    public void setPresenter(WyAccountRegisterOrLogin.Presenter presenter) {
        // WyAccountRegisterOrLoginPresenter's constructor calls this with itself.
        mPresenter = presenter;
    }
}
