package com.lorlenix.wygamesdk.login.second.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.utils.Utils;

/**
 * 其他登录方式页：只有标题和返回键。
 */
public class OtherLoginMethodFragment extends BaseFragment {

    public static OtherLoginMethodFragment newInstance() {
        return new OtherLoginMethodFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(Utils.getIdentifier("wy_fragment_plain_page", "layout"), container, false);
        root.setOnTouchListener(this);
        TextView titleTv = root.findViewById(Utils.getIdentifier("title_tv", "id"));
        titleTv.setText(Utils.getIdentifier("wy_title_other_login", "string"));
        return root;
    }
}
