/*
 * Controls the SDK's floating ball and overlay views as activities resume and stop. On resume, it
 * shows the ball first when InitUtil.isShowFloatBall is set. It then attaches the floating, test,
 * marquee and popup views to any activity except InitActivity. After that, it hides the ball if
 * the activity's class name is missing from initUtil.mAllActivities or is listed in
 * initUtil.mHideFloatBallActivities. On stop, it hides the ball once the app has left the
 * foreground. The other callbacks do nothing.
 */
package com.lorlenix.wygamesdk.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lorlenix.wygamesdk.ball.FloatingView;
import com.lorlenix.wygamesdk.ball.TestEnv.TestFrameView;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameView;
import com.lorlenix.wygamesdk.utils.Utils;

class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    final InitUtil initUtil;

    ActivityLifecycleListener(InitUtil util) {
        this.initUtil = util;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The ball is shown before both hide checks run, so a matching hide rule below overrides
        // this flag on the same resume.
        if (InitUtil.isShowFloatBall) {
            WyGameHandler.showFloatBall();
        }

        // The full class name is compared, such as com.lorlenix.wygamesdk.init.InitActivity, not
        // the simple name.
        String activityName = activity.getClass().getName();
        if (!activityName.equals("com.lorlenix.wygamesdk.init.InitActivity")) {
            FloatingView.get().attach(activity);
            TestFrameView.get().attach(activity);

            MarqueeFrameView.get().attach(activity);
            PopupFrameView.get().attach(activity);
        }

        // Matching uses exact string equality, so an activity absent from the list (or an empty
        // list) ends with the ball hidden.
        boolean isKnownActivity = false;
        for (String name : initUtil.mAllActivities) {
            if (activityName.equals(name)) {
                isKnownActivity = true;
                break;
            }
        }
        if (!isKnownActivity) {
            WyGameHandler.hideFloatBall();
        }

        boolean isHide = false;
        for (String hideFloatBallActivity : initUtil.mHideFloatBallActivities) {
            if (activityName.equals(hideFloatBallActivity)) {
                isHide = true;
                break;
            }
        }
        if (isHide) {
            WyGameHandler.hideFloatBall();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!Utils.isAppForeground()) {
            WyGameHandler.hideFloatBall();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
