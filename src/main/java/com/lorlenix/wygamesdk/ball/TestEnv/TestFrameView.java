/*
 * Shows a small text label at the top end of the current activity's content view, with the server
 * run environment and the role info from AppConfig. add creates the TextView once and then moves
 * it into the current activity. Every move, whether from add or from attach, rewrites the text in
 * onMoveTo, so it reflects AppConfig at that moment. remove takes the label out and drops it.
 */
package com.lorlenix.wygamesdk.ball.TestEnv;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.ball.ActivityOverlay;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.utils.Utils;

/**
 * 测试环境标识: shown after login when the server runs in the "test" environment; shows the
 * environment and the last committed role (AppConfig.wyRoleInfo), refreshed on each add/attach.
 */
public class TestFrameView extends ActivityOverlay<TextView> {
    private static final TestFrameView INSTANCE = new TestFrameView();

    public static TestFrameView get() {
        return INSTANCE;
    }

    public TestFrameView add() {
        Activity activity = currentActivity();
        // currentActivity already falls back to WyGameHandler.mainActivity, so null here means
        // there is no activity to show on yet.
        if (activity == null) {
            return this;
        }
        if (mRoot == null) {
            mRoot = new TextView(activity);
            mRoot.setTextColor(0xFFFFFFFF);
            mRoot.setTextSize(10);
            mRoot.setBackgroundColor(activity.getResources().getColor(Utils.getIdentifier("wy_test_frame_bg", "color")));
            mRoot.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        moveTo(activity);
        return this;
    }

    public void remove() {
        detach();
    }

    @Override
    protected void onMoveTo(Activity activity) {
        // mRoot is not null here, because moveTo runs only from attach with an existing root or
        // from add after creating it.
        mRoot.setText("env: " + AppConfig.wyServerRunEnv + "\n" + AppConfig.wyRoleInfo);
    }
}
