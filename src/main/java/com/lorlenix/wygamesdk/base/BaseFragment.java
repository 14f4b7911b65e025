/*
 * Base for the SDK's fragment pages. Once the view exists, it wires the title bar's back_iv if the
 * layout has one. With more than one back-stack entry the back key pops the top page; otherwise it
 * closes the whole login view through WyGameHandler. inflatePlainPage builds the shared plain
 * layout with a title from a string resource and makes its root consume every touch, so taps do
 * not reach views beneath it.
 */
package com.lorlenix.wygamesdk.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.Utils;

/**
 * SDK 页面基类：标题栏返回键回退页面（最后一页则关闭登录框），吃掉触摸事件
 */
public class BaseFragment extends Fragment implements View.OnTouchListener {
    protected ImageView mBackIv;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBackIv = (ImageView) view.findViewById(Utils.getIdentifier("back_iv", "id"));
        // A layout without back_iv simply gets no back handling.
        if (mBackIv != null) {
            mBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with two pages stacked, back returns to the first; with one left,
                    // the login view is removed rather than emptying the stack.
                    if (getFragmentManager().getBackStackEntryCount() > 1) {
                        getFragmentManager().popBackStack();
                    } else {
                        WyGameHandler.removeLoginView();
                    }
                }
            });
        }
    }

    /**
     * Inflates wy_fragment_plain_page (title bar with back key), eating touches, with the title
     * set to the string resource titleName. Returns the root.
     */
    protected View inflatePlainPage(LayoutInflater inflater, ViewGroup container, String titleName) {
        View root = inflater.inflate(Utils.getIdentifier("wy_fragment_plain_page", "layout"), container, false);
        root.setOnTouchListener(this);
        TextView titleTv = root.findViewById(Utils.getIdentifier("title_tv", "id"));
        // titleName is a resource name that is looked up as a string id, not the displayed text.
        titleTv.setText(Utils.getIdentifier(titleName, "string"));
        return root;
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every event for the view this listener is set on.
        return true;
    }
}
