package com.lorlenix.wygamesdk.ball.TestEnv;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * 测试环境标识: shown after login when the server runs in the "test" environment; shows the
 * environment and the last committed role (AppConfig.wyRoleInfo), refreshed on each add/attach.
 */
public class TestFrameView {
    private static final TestFrameView INSTANCE = new TestFrameView();
    private WeakReference<Activity> mActivity;
    private TextView mInfoTv;

    public static TestFrameView get() {
        return INSTANCE;
    }

    public TestFrameView add() {
        Activity activity = currentActivity();
        if (activity == null) {
            return this;
        }
        if (mInfoTv == null) {
            mInfoTv = new TextView(activity);
            mInfoTv.setTextColor(0xFFFFFFFF);
            mInfoTv.setTextSize(10);
            mInfoTv.setBackgroundColor(activity.getResources().getColor(Utils.getIdentifier("wy_test_frame_bg", "color")));
            mInfoTv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        moveTo(activity);
        return this;
    }

    public void remove() {
        if (mInfoTv != null) {
            if (mInfoTv.getParent() != null) {
                ((ViewGroup) mInfoTv.getParent()).removeView(mInfoTv);
            }
            mInfoTv = null;
        }
    }

    public TestFrameView attach(Activity activity) {
        mActivity = new WeakReference<>(activity);
        if (mInfoTv != null) {
            moveTo(activity);
        }
        return this;
    }

    private Activity currentActivity() {
        Activity activity = mActivity != null ? mActivity.get() : null;
        // the last resumed activity, unless it is gone; else the game's activity
        return activity != null && !activity.isDestroyed() ? activity : WyGameHandler.mainActivity;
    }

    private void moveTo(Activity activity) {
        mInfoTv.setText("env: " + AppConfig.wyServerRunEnv + "\n" + AppConfig.wyRoleInfo);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && mInfoTv.getParent() != content) {
            if (mInfoTv.getParent() != null) {
                ((ViewGroup) mInfoTv.getParent()).removeView(mInfoTv);
            }
            content.addView(mInfoTv);
        }
    }
}
