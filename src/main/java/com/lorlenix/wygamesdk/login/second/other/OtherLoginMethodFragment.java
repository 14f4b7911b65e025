/*
 * Page whose whole view is the plain titled page from BaseFragment.inflatePlainPage, with the
 * wy_title_other_login title. It holds no state and no presenter.
 */
package com.lorlenix.wygamesdk.login.second.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.base.BaseFragment;

/**
 * 其他登录方式页：只有标题和返回键。
 */
public class OtherLoginMethodFragment extends BaseFragment {

    /**
     * Creates the page without arguments.
     */
    public static OtherLoginMethodFragment newInstance() {
        return new OtherLoginMethodFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflatePlainPage(inflater, container, "wy_title_other_login");
    }
}
