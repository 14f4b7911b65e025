/*
 * Starts an in-process Moquette MQTT broker and the local platform server, logs user u7 in so
 * WyMqttService subscribes to that user's topic, then publishes JSON messages and looks for what
 * they put on screen. setUp has an order: the broker comes first, then the platform config points
 * at its port, then the SDK starts, the login callback fires, and the test waits until the
 * broker's interceptor sees the subscription before connecting its own publisher. The two flags
 * shared between the interceptor and the tests record whether the service subscribed to or
 * unsubscribed from the u7 topic. Background and foreground are simulated through the process
 * importance that the shadowed ActivityManager reports.
 */
package com.lorlenix.wygamesdk.subscribe;

import static com.lorlenix.wygamesdk.ball.FloatingViewTest.ball;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.TestEnv;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import platform.PlatformServer;

/** Messages published on a Moquette broker reach the screen through WyMqttService. */
@RunWith(RobolectricTestRunner.class)
public class WyMqttServiceTest {
    private Server broker;
    private PlatformServer server;
    private MqttClient publisher;
    private Activity activity;
    private View content;
    /**
     * Marquee template; each test swaps TEXT for its own word, so it can then search for a
     * TextView with exactly that text.
     */
    private static final String MARQUEE = "{\"type\":\"marquee\",\"animationSpeed\":\"100\",\"showCount\":\"2\","
            + "\"showPosition\":\"0\",\"textDirection\":\"0\",\"textColor\":\"#FFFFFF\",\"bgColor\":\"#000000\","
            + "\"bgAlphaValue\":\"0.5\",\"textSize\":\"14\",\"isClickEnable\":true,\"jumpUrl\":\"http://127.0.0.1/\","
            + "\"marqueeText\":\"TEXT\"}";
    /**
     * Written on the broker's threads and read by waitFor on the test thread, so an AtomicBoolean
     * is used rather than a plain field.
     */
    private final AtomicBoolean subscribed = new AtomicBoolean();
    private final AtomicBoolean unsubscribed = new AtomicBoolean();

    @Before
    public void setUp() throws Exception {
        // frames wait for the clock, so the marquee scrolls in (fake) real time instead of at once
        ShadowChoreographer.setPaused(true);
        // Binding port 0 makes the system pick a free port, and the socket is closed before the
        // broker binds the same number.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        // Anonymous access lets the publisher connect without credentials, and turning off
        // persistence and the websocket port keeps the broker in memory on one TCP port.
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("websocket_port", "disabled");
        p.setProperty("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(p), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "test";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                // set, not a logical OR, so the flag reflects the last subscribe event and is true
                // only when its filter is exactly the u7 topic.
                subscribed.set(msg.getTopicFilter().equals("wygame/user/u7"));
            }

            @Override
            public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
                unsubscribed.set(msg.getTopicFilter().equals("wygame/user/u7"));
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        }));
        server = TestEnv.startPlatform();
        // Must be set before initSdk so the service connects to this broker and not to a
        // configured one.
        server.config().mqttBroker = "tcp://127.0.0.1:" + port;
        activity = TestEnv.initSdk(server);
        content = activity.findViewById(android.R.id.content);
        // Subscribing is switched on and a successful login as u7 is faked, which is what leads
        // the service to subscribe; the wait that follows blocks until the broker has seen it.
        AppConfig.sIsSubscribeConnect = true;
        WyGameHandler.sICallbackLoginInfo.onSuccess(new LoginInfo("u7", "t7"));
        TestEnv.waitFor(subscribed::get);
        publisher = new MqttClient("tcp://127.0.0.1:" + port, "publisher", new MemoryPersistence());
        publisher.connect();
    }

    @After
    public void tearDown() throws Exception {
        // Service, SDK views and the flag are reset first, then the publisher, broker and server
        // are stopped, so no test's marquee, popup or ball leaks into the next.
        WyMqttService.getInstance().disconnect();
        WyGameHandler.removeMarqee(true);
        WyGameHandler.removePopup(true);
        WyGameHandler.removeFloatBall();
        AppConfig.sIsSubscribeConnect = false;
        publisher.disconnect();
        publisher.close();
        broker.stopServer();
        server.stop();
    }

    private void publish(String json) throws Exception {
        // QoS 1 and not retained, so a message goes only to the current subscriber and is never
        // replayed after a later resubscribe.
        publisher.publish("wygame/user/u7", json.getBytes("UTF-8"), 1, false);
    }

    /**
     * Depth-first, parent before children; returns the first view the predicate accepts, or null
     * when none does.
     */
    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        // The instanceof check in the loop condition makes a leaf view skip the loop and fall
        // through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), p);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The popup image: an ImageView in a frame of wPercentage (50) of the screen width. */
    private View popupImage() {
        // The frame width the popup should use, e.g. a 1080-pixel-wide display gives 1080 * 50 /
        // 100 = 540; only an ImageView whose parent FrameLayout has that width counts.
        int width = activity.getResources().getDisplayMetrics().widthPixels * 50 / 100;
        return find(content, v -> v instanceof ImageView && v.getParent() instanceof FrameLayout
                && ((View) v.getParent()).getLayoutParams().width == width);
    }

    @Test
    public void marqueeNoticeAndPopupWithoutImage() throws Exception {
        // The marquee must add a TextView holding "maintenance" somewhere under the content view.
        publish(MARQUEE.replace("TEXT", "maintenance"));
        TestEnv.waitFor(() -> find(content, v -> v instanceof TextView
                && "maintenance".contentEquals(((TextView) v).getText())) != null);

        // a popup without an image shows nothing; the notice after it arrives on the ball
        publish("{\"type\":\"popup\",\"wPercentage\":50,\"hPercentage\":40,\"popupImgUrl\":\"\"}");
        // Both messages go to the same topic in this order, so once the notice is shown the popup
        // before it has had its chance to appear.
        publish("{\"type\":\"notice\",\"content\":\"hello\"}");
        // The ball's second child is the notice text; it turns visible when the notice arrives.
        TestEnv.waitFor(() -> ball(activity).getChildAt(1).getVisibility() == View.VISIBLE);
        assertEquals("hello", ((TextView) ball(activity).getChildAt(1)).getText().toString());
        assertNull(popupImage());
    }

    @Test
    public void popupShownAndClosedByClick() throws Exception {
        // isClickClose is true here, so one click on the image should remove it.
        publish("{\"type\":\"popup\",\"wPercentage\":50,\"hPercentage\":40,\"popupImgUrl\":\"" + server.baseUrl()
                + "popup.png\",\"isClickClose\":true,\"isCloseAlpha\":false,\"isShowCloseBtn\":true}");
        TestEnv.waitFor(() -> popupImage() != null);
        // No wait follows the click: the popup must already be gone when performClick returns.
        popupImage().performClick();
        assertNull(popupImage());
    }

    /** In the background the topic is dropped, the marquee removed and a close time reported; back in front, all undone. */
    @Test
    public void backgroundUnsubscribesAndReportsCloseTimeResumeSubscribesAgain() throws Exception {
        publish(MARQUEE.replace("TEXT", "bye"));
        TestEnv.waitFor(() -> find(content, v -> v instanceof TextView && "bye".contentEquals(((TextView) v).getText())) != null);
        // Reporting the app's process as cached is what makes the SDK treat the app as being in
        // the background during onStop.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        WyGame.onStop(activity);
        // Both must happen: the broker sees the u7 topic dropped, and the platform receives an
        // app_time request with a non-empty close_time.
        TestEnv.waitFor(() -> unsubscribed.get() && server.requests().stream().anyMatch(r -> r.path.equals("/sdk/app_time")
                && !r.get("close_time").isEmpty()));
        assertNull(find(content, v -> v instanceof TextView && "bye".contentEquals(((TextView) v).getText())));

        // Cleared so that the next wait needs a fresh subscribe, not the one left over from setUp.
        subscribed.set(false);
        // The process is marked foreground again before onResume, which should resubscribe and
        // report an open_time.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        WyGame.onResume(activity);
        TestEnv.waitFor(() -> subscribed.get() && server.requests().stream().anyMatch(r -> r.path.equals("/sdk/app_time")
                && !r.get("open_time").isEmpty()));
    }
}
