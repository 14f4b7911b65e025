/*
 * Builds no layout of its own: BaseFragment.inflatePlainPage builds the page, and this class
 * passes it the resource name of the title to show.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.base.BaseFragment;

/**
 * 用户协议 / 隐私政策页（参数 isUserPrivacy 选标题）：只有标题和返回键。
 */
public class UserAgreementFragment extends BaseFragment {

    public static UserAgreementFragment newInstance() {
        return new UserAgreementFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A missing arguments Bundle or a missing isUserPrivacy key both fall back to the user
        // agreement title.
        boolean isUserPrivacy = getArguments() != null && getArguments().getBoolean("isUserPrivacy");
        return inflatePlainPage(inflater, container, isUserPrivacy ? "wy_title_user_privacy" : "wy_title_user_agreement");
    }
}
