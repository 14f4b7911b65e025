/*
 * Checks that the float ball moves to whichever listed activity was set up last and stays hidden
 * in activities on the hide list. Both activity classes are registered with InitUtil before login,
 * so the lifecycle listener knows them.
 */
package com.lorlenix.wygamesdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.lorlenix.wygamesdk.TestEnv;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGameHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import platform.PlatformServer;

import static com.lorlenix.wygamesdk.ball.FloatingViewTest.ball;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleListenerTest {
    /**
     * Empty activities, told apart only by their class names in InitUtil's lists.
     */
    public static class GameActivity extends Activity {
    }

    public static class HiddenActivity extends Activity {
    }

    @Test
    public void ballFollowsResumedActivityAndHidesInHideList() {
        PlatformServer server = TestEnv.startPlatform();
        try {
            Activity first = TestEnv.initSdk(server);
            InitUtil util = InitUtil.getsInstance();
            // The lists hold class names, not activity instances.
            util.mAllActivities.add(GameActivity.class.getName());
            util.mAllActivities.add(HiddenActivity.class.getName());
            util.mHideFloatBallActivities.add(HiddenActivity.class.getName());
            WyGameHandler.sICallbackLoginInfo.onSuccess(new LoginInfo("u1", "t1"));

            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
            // Setting up another listed activity takes the ball away from the first one.
            assertNull(ball(first));
            assertEquals(View.VISIBLE, ball(game.get()).getVisibility());

            ActivityController<HiddenActivity> hidden = Robolectric.buildActivity(HiddenActivity.class).setup();
            assertNull(ball(game.get()));
            // The hidden activity still gets the ball, but as GONE.
            assertEquals(View.GONE, ball(hidden.get()).getVisibility());
            game.pause().stop().destroy();
            hidden.pause().stop().destroy();
        } finally {
            // Removed in finally so a failure leaves no ball for later tests.
            WyGameHandler.removeFloatBall();
            server.stop();
        }
    }
}
