/*
 * Phone login page whose whole view comes from BaseFragment.inflatePlainPage with the
 * wy_title_phone_login title. It only keeps the presenter it is given.
 */
package com.lorlenix.wygamesdk.login.phone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.base.BaseFragment;

/**
 * 手机号注册/登录页：只有标题和返回键。
 */
public class PhoneLoginFragment extends BaseFragment implements PhoneLogin.View {

    private PhoneLogin.Presenter mPresenter;

    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflatePlainPage(inflater, container, "wy_title_phone_login");
    }

    @Override
    public void setPresenter(PhoneLogin.Presenter presenter) {
        // The PhoneLoginPresenter constructor sets this before the page is added.
        mPresenter = presenter;
    }
}
