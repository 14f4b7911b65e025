/*
 * Follows the SDK float ball through login, hiding and restoring around a frame, a shake, a
 * notification and onDestroy. It also checks that the ball appears on an empty channel and stays
 * away when the platform config disables it. setUp gives each test a fresh platform server, and
 * tearDown removes any ball so the next test starts without one. The public ball helper is reused
 * by other tests to find the ball in an activity.
 */
package com.lorlenix.wygamesdk.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.TestEnv;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.init.InitUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewTest {
    private PlatformServer server;

    /** The float ball in the activity's content (a row: ball image + message), or null. */
    public static LinearLayout ball(Activity activity) {
        // Scans only the direct children of android.R.id.content and returns the first
        // LinearLayout whose first child is an ImageView.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof LinearLayout && ((LinearLayout) v).getChildAt(0) instanceof ImageView) {
                return (LinearLayout) v;
            }
        }
        return null;
    }

    @Before
    public void setUp() {
        server = TestEnv.startPlatform();
    }

    @After
    public void tearDown() {
        // The ball is removed before the server stops, so a failed test leaves no ball behind for
        // the next one.
        WyGameHandler.removeFloatBall();
        server.stop();
    }

    @Test
    public void ballAfterLoginHiddenByFrameShakeAndNotification() {
        Activity activity = TestEnv.initSdk(server);
        WyGameHandler.sICallbackLoginInfo.onSuccess(new LoginInfo("u1", "t1"));
        assertEquals(View.VISIBLE, ball(activity).getVisibility());

        // a frame opens (as initLoginView / initPayDialogFrame do) and closes
        InitUtil.isShowFloatBall = false;
        WyGameHandler.hideFloatBall();
        assertEquals(View.GONE, ball(activity).getVisibility());
        WyGameHandler.removeLoginView();
        assertEquals(View.VISIBLE, ball(activity).getVisibility());

        // hidden again; a gentle move does nothing, a shake brings it back
        InitUtil.isShowFloatBall = false;
        WyGameHandler.hideFloatBall();
        // A reading of gravity alone, 9.8 on z, is not a shake; adding 30 on x and 5 on y is one.
        shake(0f, 0f, 9.8f);
        assertEquals(View.GONE, ball(activity).getVisibility());
        shake(30f, 5f, 9.8f);
        assertEquals(View.VISIBLE, ball(activity).getVisibility());
        // The shake also sets the shared flag back to true.
        assertTrue(InitUtil.isShowFloatBall);

        WyGame.floatBallNotification("new gift");
        // Child 1 of the ball row is the message TextView, now showing the notification text.
        TextView message = (TextView) ball(activity).getChildAt(1);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("new gift", message.getText().toString());

        // onDestroy takes the ball out of the content, so ball returns null.
        WyGame.onDestroy(activity);
        assertNull(ball(activity));
    }

    @Test
    public void ballAlsoOnAnEmptyChannel() {
        Activity activity = TestEnv.initSdk(server);
        FusionUtil.getInstance().channelNum = ""; // the SDK's own channel, as "0"
        // The channel is reset in finally, so later tests keep channel 0 even if the login throws.
        try {
            WyGameHandler.sICallbackLoginInfo.onSuccess(new LoginInfo("u1", "t1"));
        } finally {
            FusionUtil.getInstance().channelNum = "0";
        }
        // The ball must still show although the channel was empty during login.
        assertEquals(View.VISIBLE, ball(activity).getVisibility());
    }

    @Test
    public void noBallWhenConfigDisablesIt() {
        // Set before initSdk, so it is in place when the SDK first reads the config.
        server.config().floatDisable = "1";
        Activity activity = TestEnv.initSdk(server);
        WyGameHandler.sICallbackLoginInfo.onSuccess(new LoginInfo("u1", "t1"));
        // Even an explicit show after login adds no ball.
        WyGameHandler.showFloatBall();
        assertNull(ball(activity));
    }

    /**
     * Sends one accelerometer event with the given x, y and z to every registered listener, with
     * timestamp 1.
     */
    private static void shake(float x, float y, float z) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, y, z}).setTimestamp(1).build());
    }
}
