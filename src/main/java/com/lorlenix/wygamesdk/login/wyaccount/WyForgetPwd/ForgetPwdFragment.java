package com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.utils.Utils;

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
        View root = inflater.inflate(Utils.getIdentifier("wy_fragment_plain_page", "layout"), container, false);
        root.setOnTouchListener(this);
        TextView titleTv = root.findViewById(Utils.getIdentifier("title_tv", "id"));
        titleTv.setText(Utils.getIdentifier("wy_title_forget_pwd", "string"));
        return root;
    }
}
