/*
 * Opens WebGameActivity after TestEnv has initialised the SDK, with a webGameUrl extra pointing at
 * the server's game.html. It then drives the activity's WebView through Robolectric's
 * ShadowWebView: the JavaScript object registered as "WyGameSdk" for login, role and pay, the
 * WebViewClient's URL overriding, and the back key. Answers reach the page as javascript: URLs
 * loaded into the view, and the tests read them back with getLastLoadedUrl.
 */
package com.lorlenix.wygamesdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.lorlenix.wygamesdk.TestEnv;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class WebGameActivityTest {
    private PlatformServer server;
    private ActivityController<WebGameActivity> controller;
    private WebGameActivity activity;
    /**
     * Shadow of the game view; all views are found by resource name through Utils.getIdentifier.
     */
    private ShadowWebView web;

    @Before
    public void setUp() {
        server = TestEnv.startPlatform();
        TestEnv.initSdk(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebGameActivity.class)
                .putExtra("webGameUrl", server.baseUrl() + "game.html");
        controller = Robolectric.buildActivity(WebGameActivity.class, intent).setup();
        activity = controller.get();
        web = shadowOf((WebView) activity.findViewById(id("web_game_view")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int id(String name) {
        return Utils.getIdentifier(name, "id");
    }

    /**
     * Login and pay views appear asynchronously, so this waits until the named view exists before
     * returning it for a click.
     */
    private View shown(final String name) {
        TestEnv.waitFor(() -> activity.findViewById(id(name)) != null);
        return activity.findViewById(id(name));
    }

    @Test
    public void bridgeLoginPayAndRoleReachThePlatformAndAnswerThePage() throws Exception {
        // setup alone has already loaded the URL from the intent extra.
        assertEquals(server.baseUrl() + "game.html", web.getLastLoadedUrl());
        WebGameActivity.jsInterface bridge = (WebGameActivity.jsInterface) web.getJavascriptInterface("WyGameSdk");

        Thread jsBridge = new Thread(bridge::wyLogin); // the WebView calls the bridge on its own thread
        jsBridge.start();
        // join makes sure wyLogin has returned before the test looks for the login view it opens.
        jsBridge.join();
        shown("visitor_login_iv").performClick();
        // A successful login calls the page's wyLogin_Success_Callback with the uid and token as
        // quoted arguments.
        TestEnv.waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:wyLogin_Success_Callback"));
        final String uid = AppConfig.sCurrentUid;
        assertEquals("javascript:wyLogin_Success_Callback('" + uid + "','" + AppConfig.sCurrentToken + "')",
                web.getLastLoadedUrl());

        // The role JSON carries the logged-in uid as user id, which is the key the server stores
        // the role under.
        bridge.wyCommitRoleInfo("{\"role\":{\"server\":\"s1\",\"level\":\"9\",\"name\":\"Hero\",\"id\":\"r1\"},"
                + "\"user\":{\"id\":\"" + uid + "\"}}");
        TestEnv.waitFor(() -> server.findRole(uid) != null);
        assertEquals("Hero", server.findRole(uid).get("name").getAsString());

        bridge.wyPay("{\"order\":{\"server\":\"s1\",\"item\":\"gem\",\"item_id\":\"g1\",\"role_id\":\"r1\","
                + "\"role_level\":\"9\",\"role_name\":\"Hero\",\"cp_order_id\":\"cp1\",\"amount\":\"6\","
                + "\"cp_extra_info\":\"x\"},\"user\":{\"id\":\"" + uid + "\"}}");
        // wyPay creates the order asynchronously; WyGameHandler.wyOrderId becomes non-empty once
        // the order exists.
        TestEnv.waitFor(() -> !TextUtils.isEmpty(WyGameHandler.wyOrderId));
        // The order is marked paid before the check page polls, so the first check already finds
        // it paid.
        server.markPaid(WyGameHandler.wyOrderId);
        WebView payView = (WebView) shown("wy_pay_web_view");
        // Passing the return_game string to the pay view's client as a URL leads to the check page
        // that holds already_complete_pay_tv.
        shadowOf(payView).getWebViewClient().shouldOverrideUrlLoading(payView,
                Utils.getString(Utils.getIdentifier("return_game", "string")));
        shown("already_complete_pay_tv").performClick();
        TestEnv.waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:wyPay_Callback"));
        assertEquals("javascript:wyPay_Callback('支付成功')", web.getLastLoadedUrl());
    }

    @Test
    public void linksOfOtherSitesOpenOutsideTheGameView() {
        WebView view = activity.findViewById(id("web_game_view"));
        // A link on the same server stays inside the game view.
        web.getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl() + "next.html");
        assertEquals(server.baseUrl() + "next.html", web.getLastLoadedUrl());
        web.getWebViewClient().shouldOverrideUrlLoading(view, "https://other.example/page.html");
        // The last loaded URL is unchanged, so the other site's link was not loaded in the game
        // view; it was sent out as the data of a started activity instead.
        assertEquals(server.baseUrl() + "next.html", web.getLastLoadedUrl());
        assertEquals("https://other.example/page.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backGoesThroughHistoryThenOpensTheExitDialog() {
        // With history present, back calls goBack once and shows no dialog.
        web.setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        web.setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The count stays at 1: with no history, back does not go back but opens the exit dialog.
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
