/*
 * Real-name page built by inflatePlainPage. It reads the coerce flag from its arguments while
 * creating its view. onViewCreated then either hides the back image or makes it close the whole
 * login dialog.
 */
package com.lorlenix.wygamesdk.login.realname;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.utils.Utils;

/**
 * 实名认证页：只有标题；非强制（wy_is_coerce 为 false）时有关闭键，关闭即关掉登录框。
 */
public class RealNameFragment extends BaseFragment {

    private boolean mIsCoerce;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // With no arguments, mIsCoerce stays false and the page can be closed.
        if (bundle != null) {
            mIsCoerce = bundle.getBoolean(Utils.getString(Utils.getIdentifier("wy_is_coerce", "string")));
        }
        return inflatePlainPage(inflater, container, "wy_title_real_name");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView runs before onViewCreated, so the flag has already been read by the time it
        // is checked here.
        if (mIsCoerce) {
            mBackIv.setVisibility(View.GONE);
        } else {
            mBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the whole dialog, not just this page.
                    WyGameHandler.removeLoginView();
                }
            });
        }
    }
}
