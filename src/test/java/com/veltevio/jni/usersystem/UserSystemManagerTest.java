/*
 * Drives the user-system bridge through Robolectric the way the game would. Each test builds the
 * launcher activity against a local platform server, calls UserSystemManager's static entry points
 * and checks what comes back. ShadowCallback replaces the native callback, so every result lands
 * in sGame as "action status json", with the enum names looked up by ordinal. setUp clears static
 * SDK flags and sGame before building the activity. Helpers wait on background work with
 * TestEnv.waitFor, or drain the main looper with idle, before the tests assert.
 */
package com.veltevio.jni.usersystem;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.feijiangame.xxgamecn.AppActivity;
import com.lorlenix.wygamesdk.TestEnv;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.pay.web.WebPayFragment;
import com.lorlenix.wygamesdk.utils.Utils;
import com.veltevio.jni.usersystem.UserSystemConfig.USAction;
import com.veltevio.jni.usersystem.UserSystemConfig.USStatusCode;
import com.veltevio.jni.usersystem.implement.AccountListener;
import com.veltevio.jni.usersystem.implement.InitListener;
import com.veltevio.jni.usersystem.implement.LoginListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launcher starts the user system; the calls the C++ game makes and what it receives. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.veltevio", shadows = UserSystemManagerTest.ShadowCallback.class)
public class UserSystemManagerTest {
    /**
     * Static so the static shadow method can append to it. It outlives each test, which is why
     * setUp clears it. Entries keep arrival order, so tests read the oldest with get(0) or
     * remove(0).
     */
    static final List<String> sGame = new ArrayList<>();

    // what the C++ game receives: "action status json"
    @Implements(UserSystemCallback.class)
    public static class ShadowCallback {
        /**
         * Robolectric applies this shadow only to instrumented classes, which the
         * instrumentedPackages setting on the test class provides for com.veltevio.
         */
        @Implementation
        protected static void nativeCallbackImpl(int action, int status, String json) {
            // Both ints are used as enum ordinals. A login success with body {"a":1} is recorded
            // as "kActionLogin kStatusSuccess {"a":1}", and an empty json leaves a trailing space
            // after the status name.
            sGame.add(USAction.values()[action] + " " + USStatusCode.values()[status] + " " + json);
        }
    }

    private PlatformServer server;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        // The field is private and static, so reflection is needed to clear it. Static fields
        // outlive a test in this JVM, so a value set by an earlier test would otherwise leak into
        // this one.
        Field f = WyGameHandler.class.getDeclaredField("sIsLoginSuccess");
        f.setAccessible(true);
        f.setBoolean(null, false);
        LoginViewDialogFrame.mIsLogging = false;
        InitListener.getInstance().onFail("reset");
        sGame.clear();
        server = TestEnv.startPlatform();
        // The server checks every POST's sign against config().secret and answers "sign error" on
        // a mismatch. So this secret must equal the one the SDK signs with, and it must be set
        // before the activity is built below.
        server.config().secret = "YOUR_APP_SECRET";
        // setup() takes the activity through create, start and resume; the tests then drive it
        // only through the static UserSystemManager methods.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        WyGameHandler.removeLoginView();
        // setUp starts a server for each test and this stops it, so users, tokens and orders do
        // not carry between tests.
        server.stop();
    }

    private static int id(String name) {
        return Utils.getIdentifier(name, "id");
    }

    private View shown(String name) {
        // Polls until the view both exists and is on screen. findViewById alone would accept a
        // view that is attached but hidden, so a click could land before the page shows.
        TestEnv.waitFor(() -> activity.findViewById(id(name)) != null && activity.findViewById(id(name)).isShown());
        return activity.findViewById(id(name));
    }

    private static void idle() {
        // Runs the tasks already posted to the main looper; work posted to the main thread only
        // runs after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void started() {
        TestEnv.waitFor(() -> InitListener.getInstance().isInit());
    }

    private JSONObject loginAsVisitor() throws Exception {
        started();
        UserSystemManager.login();
        shown("visitor_login_iv").performClick();
        TestEnv.waitFor(() -> !sGame.isEmpty());
        // The first callback must be the login success. Its json starts after the 28-character
        // prefix "kActionLogin kStatusSuccess " and is parsed for the caller, while remove(0)
        // leaves sGame empty for the next waitFor.
        String call = sGame.remove(0);
        assertTrue(call, call.startsWith("kActionLogin kStatusSuccess "));
        return new JSONObject(call.substring("kActionLogin kStatusSuccess ".length()));
    }

    @Test
    public void startInitsTheSdkAndCallsBeforeInitAreDropped() {
        // By the end of setup() the activity has a content view in place.
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
        UserSystemManager.login();
        // login() before init finishes must show no login page: after draining the looper, the
        // frame content_fl still does not exist.
        idle();
        assertNull(activity.findViewById(id("content_fl")));
        started();
        assertTrue(UserSystemManager.sharedInstance().getUserSystem() instanceof
                com.veltevio.jni.usersystem.implement.UserSystem);
        // Index 0 means init is the first request the server received.
        assertEquals("/sdk/init", server.requests().get(0).path);
    }

    @Test
    public void loginTellsTheGameAndRoleIsStored() throws Exception {
        JSONObject json = loginAsVisitor();
        assertEquals("YOUR_APP_ID", json.getString("sdk_appid"));
        assertEquals("wanka3", json.getString("us_type"));
        String uid = json.getString("sdk_uid");
        assertFalse(uid.isEmpty());
        assertFalse(json.getString("sdk_token").isEmpty());
        assertTrue(json.has("game_channel_id"));
        assertEquals(uid, LoginListener.getInstance().getUid());

        UserSystemManager.extraAPI(100008, "{}");
        UserSystemManager.extraAPI(100002, "{\"zoneID\":3,\"roleID\":\"r1\",\"roleLevel\":9,\"roleName\":\"hero\"}");
        // The role arrives asynchronously. The server stores the role object under the uid that
        // the request's token maps to, so the lookup by uid succeeds once that request lands.
        TestEnv.waitFor(() -> server.findRole(uid) != null);
        assertTrue(server.findRole(uid).toString().contains("hero"));
    }

    @Test
    public void logoutThenLoginOpensSwitchAndSdkLogoutReachesGame() throws Exception {
        loginAsVisitor();
        UserSystemManager.logout();
        UserSystemManager.login();
        shown("visitor_login_iv").performClick(); // the SDK's switch page
        TestEnv.waitFor(() -> !sGame.isEmpty());
        assertTrue(sGame.remove(0).startsWith("kActionLogin kStatusSuccess "));

        assertSame(AccountListener.getInstance(), WyGame.sSwitchAccountListener);
        FusionUtil.getInstance().channelNum = "9";
        try {
            UserSystemManager.switchAccount();
            idle();
        } finally {
            // Restoring in finally keeps a failing switchAccount from leaving "9" in the shared
            // FusionUtil instance for later tests.
            FusionUtil.getInstance().channelNum = "0";
        }
        // Compared whole: the switch result carries only us_type.
        assertEquals("kActionSwitchAccount kStatusSuccess {\"us_type\":\"wanka3\"}", sGame.get(0));
    }

    @Test
    public void purchaseBadJsonFailsAndGoodJsonIsPaidThroughThePayFrame() throws Exception {
        UserSystemManager.purchase("not json", 0);
        // There is no waitFor before this exact check, so the bad JSON must fail synchronously,
        // before any init or login.
        assertEquals("[kActionPurchase kStatusFail {\"error\":\"Product JSON Error!\"}]", sGame.toString());
        sGame.clear();
        loginAsVisitor();
        UserSystemManager.purchase("{\"roleInfo\":{\"zoneID\":1,\"roleID\":\"r1\",\"roleLevel\":2,\"roleName\":\"hero\"},"
                + "\"itemInfo\":{\"productName\":\"gems\",\"productID\":\"p1\",\"orderID\":\"cp1\",\"amount\":6}}", 0);
        // Both must hold: the pay page sits in content_fl, and the order id is known, because
        // markPaid below needs it.
        TestEnv.waitFor(() -> activity.getFragmentManager().findFragmentById(id("content_fl")) instanceof WebPayFragment
                && !WyGameHandler.wyOrderId.isEmpty());
        // paid in the pay app, back in the game: the check page confirms it and the game is told
        server.markPaid(WyGameHandler.wyOrderId);
        WyGameHandler.isReturnGame = true;
        WyGame.onResume(activity);
        shown("already_complete_pay_tv").performClick();
        // contains compares whole entries, so the success must arrive with an empty json, leaving
        // only the trailing space after the status.
        TestEnv.waitFor(() -> sGame.contains("kActionPurchase kStatusSuccess "));
    }

    @Test
    public void exitConfirmFinishesTheGame() {
        started();
        UserSystemManager.extraAPI(100009, "");
        idle();
        // Pressing the exit dialog's positive button must finish the activity and kill the
        // process. ShadowProcess records the kill instead of ending the JVM.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void userCenterPayTypesAndUpdate() {
        assertFalse(UserSystemManager.hasUserCenter());
        assertArrayEquals(new int[]{-1}, UserSystemManager.getSupportPayType());
        UserSystemManager.update("http://example.com/game.apk");
        idle();
        // Returns the intent the update call started, without launching anything.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.com/game.apk", intent.getDataString());

        // no app takes the address: the game hears the failure
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves the intent, and that is how this address fails.
        UserSystemManager.update("market://details?id=game");
        idle();
        // Only the start of the error json is checked; the message text is left open.
        assertTrue(sGame.toString(), sGame.get(0).startsWith("kActionUpdate kStatusFail {\"error\":"));
    }
}
