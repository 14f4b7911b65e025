/*
 * Runs one whole session in a single test. A local MQTT broker and the platform server start, the
 * launcher activity boots, and then login, a pushed marquee, a role report, a purchase and an exit
 * are driven through UserSystemManager. Each step waits with TestEnv.waitFor until its effect
 * shows, often a new entry in received, which the GameSide shadow fills. The uid parsed from the
 * login callback links the later push topic and the role lookup. Both servers are stopped in
 * finally, even when a step fails.
 */
package com.feijiangame.xxgamecn;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.wygamesdk.TestEnv;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.pay.web.WebPayFragment;
import com.lorlenix.wygamesdk.utils.Utils;
import com.veltevio.jni.usersystem.UserSystemCallback;
import com.veltevio.jni.usersystem.UserSystemConfig.USAction;
import com.veltevio.jni.usersystem.UserSystemConfig.USStatusCode;
import com.veltevio.jni.usersystem.UserSystemManager;
import com.veltevio.jni.usersystem.implement.InitListener;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import platform.PlatformServer;

/**
 * The start example (README): the launcher under Robolectric with the engine stand-in, the platform stand-in on the
 * app's own address setting (127.0.0.1:18080) and an MQTT broker on loopback. It plays the C++ game's part and
 * prints what the game receives through UserSystemCallback and what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.veltevio", shadows = StartExample.GameSide.class)
public class StartExample {
    /**
     * Static because the shadow's static method appends to it; it is in call order, so its size
     * counts callbacks: 1 after login, 2 after payment.
     */
    static final List<String> received = new ArrayList<>();

    /** The C++ game's side of UserSystemCallback: prints each call. */
    @Implements(UserSystemCallback.class)
    public static class GameSide {
        @Implementation
        protected static void nativeCallbackImpl(int action, int status, String json) {
            // Maps ordinals back to names, so 0 and 0 print kActionLogin kStatusSuccess; an
            // ordinal out of range throws.
            String call = USAction.values()[action] + " " + USStatusCode.values()[status] + " " + json;
            System.out.println("C++ game receives: " + call);
            received.add(call);
        }
    }

    private AppActivity activity;

    @Test
    public void playTheGame() throws Exception {
        ShadowChoreographer.setPaused(true); // animations run on the clock, so the marquee stays to be seen
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", "18883");
        // Anonymous access lets both the SDK and the console client below connect without
        // credentials.
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("websocket_port", "disabled");
        p.setProperty("telemetry_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(p));
        PlatformServer platform = new PlatformServer(18080);
        platform.config().secret = "YOUR_APP_SECRET"; // the secret UserSystem signs with
        platform.config().mqttBroker = "tcp://127.0.0.1:18883";
        platform.setLoginActions("subscribe");
        platform.start();
        try {
            ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
            activity = controller.get();
            // Login is only started once the SDK reports that init is done.
            TestEnv.waitFor(() -> InitListener.getInstance().isInit());
            System.out.println("SDK initialised");

            UserSystemManager.login();
            click("visitor_login_iv");
            TestEnv.waitFor(() -> received.size() == 1);
            // Pulls sdk_uid out of the login callback's JSON; if the key is missing, replaceAll
            // finds no match and returns the whole string unchanged.
            String uid = received.get(0).replaceAll(".*\"sdk_uid\":\"([^\"]+)\".*", "$1");

            MqttClient push = new MqttClient("tcp://127.0.0.1:18883", "console", new MemoryPersistence());
            push.connect();
            // Published on the per-user topic with QoS 1 and not retained; the wait below passes
            // once the marquee text is among the shown TextViews.
            push.publish("wygame/user/" + uid, ("{\"type\":\"marquee\",\"animationSpeed\":\"60\",\"showCount\":\"1\","
                    + "\"showPosition\":\"0\",\"textDirection\":\"0\",\"textColor\":\"#FFFFFF\",\"bgColor\":\"#000000\","
                    + "\"bgAlphaValue\":\"0.6\",\"textSize\":\"14\",\"marqueeText\":\"Server maintenance at 3:00\"}")
                    .getBytes("UTF-8"), 1, false);
            TestEnv.waitFor(() -> screen().contains("Server maintenance"));
            push.disconnect();
            System.out.println("Screen shows: " + screen());

            // After this extra API call the platform should store a role under the uid, which the
            // wait polls for.
            UserSystemManager.extraAPI(100002, "{\"zoneID\":1,\"roleID\":\"r1\",\"roleLevel\":12,\"roleName\":\"hero\"}");
            TestEnv.waitFor(() -> platform.findRole(uid) != null);
            System.out.println("Platform stores the role: " + platform.findRole(uid));

            UserSystemManager.purchase("{\"roleInfo\":{\"zoneID\":1,\"roleID\":\"r1\",\"roleLevel\":12,\"roleName\":\"hero\"},"
                    + "\"itemInfo\":{\"productName\":\"60 gems\",\"productID\":\"gems60\",\"orderID\":\"cp-1\",\"amount\":6}}", 0);
            // Both conditions are needed: the pay fragment must sit in content_fl, and the order
            // id must be non-empty so it can be marked paid.
            TestEnv.waitFor(() -> activity.getFragmentManager().findFragmentById(id("content_fl")) instanceof WebPayFragment
                    && !WyGameHandler.wyOrderId.isEmpty());
            String order = WyGameHandler.wyOrderId;
            System.out.println("Pay page for order " + order + "; the player pays in the pay app");
            WyGameHandler.isReturnGame = true; // as the pay page's weixin: link does
            platform.markPaid(order);
            // Coming back from the pay app is replayed as pause then resume, after markPaid, so
            // the order is already paid by then.
            controller.pause().resume();
            click("already_complete_pay_tv");
            // A second entry in received means the purchase callback has arrived.
            TestEnv.waitFor(() -> received.size() == 2);

            // This call with an empty payload should raise an alert dialog, and confirming that
            // dialog must finish the activity.
            UserSystemManager.extraAPI(100009, "");
            TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("Screen shows: " + shadowOf(dialog).getMessage() + " -> the player confirms");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestEnv.waitFor(activity::isFinishing);
            System.out.println("Game activity finishing: " + activity.isFinishing());
        } finally {
            // Runs whether the steps passed or threw: first the platform server, then the broker.
            platform.stop();
            broker.stopServer();
        }
    }

    /**
     * Resolves a view id by resource name through the SDK's Utils.
     */
    private static int id(String name) {
        return Utils.getIdentifier(name, "id");
    }

    /**
     * Waits until the named view exists and is shown, prints the screen, then clicks; a view that
     * never shows times out after 30 s.
     */
    private void click(String name) {
        TestEnv.waitFor(() -> activity.findViewById(id(name)) != null && activity.findViewById(id(name)).isShown());
        System.out.println("Screen shows: " + screen() + " -> the player taps " + name);
        activity.findViewById(id(name)).performClick();
    }

    /**
     * Shown texts in tree order, formatted by List.toString as [a, b].
     */
    private String screen() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View v, List<String> texts) {
        // A view that is not shown is skipped along with its whole subtree.
        if (!v.isShown()) {
            return;
        }
        // Empty TextViews, buttons without labels among them, are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
