package com.lorlenix.wygamesdk.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lorlenix.wygamesdk.ball.BallManager;
import com.lorlenix.wygamesdk.ball.TestEnv.TestEnvBallManager;
import com.lorlenix.wygamesdk.common.FloatBallController;
import com.lorlenix.wygamesdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameView;
import com.lorlenix.wygamesdk.utils.ResourceUtils2;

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
        if (InitUtil.isShowFloatBall) {
            FloatBallController.show();
        }

        String activityName = activity.getClass().getName();
        if (!activityName.equals("com.lorlenix.wygamesdk.init.InitActivity")) {
            BallManager.getInstance().attach(activity);
            TestEnvBallManager.getInstance().attach(activity);

            MarqueeFrameView frameView = MarqueeFrameView.get();
            frameView.attach(activity);

            PopupFrameView popupFrameView = PopupFrameView.get();
            popupFrameView.attach(activity);
        }

        boolean isKnownActivity = false;
        for (String name : initUtil.mAllActivities) {
            if (activityName.equals(name)) {
                isKnownActivity = true;
                break;
            }
        }
        if (!isKnownActivity) {
            FloatBallController.hide();
        }

        boolean isHide = false;
        for (String hideFloatBallActivity : initUtil.mHideFloatBallActivities) {
            if (activityName.equals(hideFloatBallActivity)) {
                isHide = true;
                break;
            }
        }
        if (isHide) {
            FloatBallController.hide();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!ResourceUtils2.isAppForeground()) {
            FloatBallController.hide();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
