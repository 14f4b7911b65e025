/*
 * Builds a plain page titled by the wy_title_forget_pwd resource through
 * BaseFragment.inflatePlainPage; the page reads no arguments.
 */
package com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.base.BaseFragment;

/**
 * 忘记密码（联系客服）页：只有标题和返回键。
 */
public class ForgetPwdFragment extends BaseFragment {

    public static ForgetPwdFragment newInstance() {
        return new ForgetPwdFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflatePlainPage(inflater, container, "wy_title_forget_pwd");
    }
}
