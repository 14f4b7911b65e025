/*
 * Runs WyGame.pay through the web pay page, the return-to-game check page and order polling
 * against the server. setUp registers a visitor through RetrofitUtils directly, pulls the id and
 * token out of the decoded reply, and hands them to WyGameHandler's login callback, so pay has a
 * logged-in user. IResult outcomes collect in results as "ok:" or "fail:" strings, and checks()
 * counts /sdk/order/check requests. The check page polls on a real Timer, so tests wait with
 * waitLong, which idles the main looper and sleeps in real time. tearDown removes the pay activity
 * and resets the static isReturnGame and wyOrderId.
 */
package com.lorlenix.wygamesdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lorlenix.wygamesdk.TestEnv;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.ParamsUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import platform.PlatformServer;

/** Web pay through WyGame.pay, the check page and its branches. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    private PlatformServer server;
    private Activity activity;
    /**
     * Outcomes are compared as a whole through toString, e.g. one success gives "[ok:...]".
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestEnv.startPlatform();
        activity = TestEnv.initSdk(server);
        // 游客注册，再把登录结果交给 SDK
        final AtomicReference<String> reply = new AtomicReference<>();
        // Login type "1" with empty account fields asks the server to register a visitor.
        RetrofitUtils.getInstance().login(ParamsUtils.getInstance().generateLoginParams("", "", "", "", "1",
                "", "", "", "", null), "1", new Observer<ResponseBody>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(ResponseBody body) {
                try {
                    // A decode failure is stored as text, so the wait still ends and field() then
                    // fails showing that text.
                    reply.set(GzipUtils.getReqData(body));
                } catch (Exception e) {
                    reply.set(e.toString());
                }
            }

            public void onError(Throwable e) {
                reply.set(e.toString());
            }

            public void onComplete() {
            }
        });
        TestEnv.waitFor(() -> reply.get() != null);
        String uid = field(reply.get(), "id"), token = field(reply.get(), "token");
        // The token is set before the callback, and the pay request below uses it.
        AppConfig.sCurrentToken = token;
        WyGameHandler.sICallbackLoginInfo.onSuccess(new LoginInfo(uid, token));
    }

    @After
    public void tearDown() {
        WyGameHandler.removePayActivity();
        WyGameHandler.isReturnGame = false;
        WyGameHandler.wyOrderId = "";
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void webPayRoundTrip_paidOrderReachesTheGame() throws Exception {
        WebView webView = pay();
        String orderId = WyGameHandler.wyOrderId;
        // The pay view loads the server's pay page for the order just created.
        assertEquals(server.baseUrl() + "pay/" + orderId, shadowOf(webView).getLastLoadedUrl());

        // 支付页里的微信链接 -> 拉起支付 App
        String page = get(server.baseUrl() + "pay/" + orderId);
        Matcher m = Pattern.compile("\"(weixin://[^\"]+)\"").matcher(page);
        assertTrue(m.find());
        // The client reports the weixin link as handled, sets isReturnGame and starts an
        // ACTION_VIEW activity with the link as data.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, m.group(1)));
        assertTrue(WyGameHandler.isReturnGame);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(m.group(1), started.getDataString());

        // 回到游戏 -> 查询页 -> 已完成支付 -> 轮询 -> 已支付
        WyGame.onResume(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", WyGameHandler.wyOrderId);
        click("already_complete_pay_tv");
        // Marked paid after the click, so only the polling can find it paid.
        server.markPaid(orderId);
        waitLong(() -> !results.isEmpty() && frameClosed());
        // Exactly one result shows the game was told once.
        assertEquals("[ok:支付成功]", results.toString());
        assertFalse(WyGameHandler.isReturnGame);
        assertTrue(checks(orderId) >= 1);
    }

    @Test
    public void createOrderFails_onFailAndFrameClosed() {
        // The server answers this token with an error; its message goes to onFail and the frame
        // closes.
        AppConfig.sCurrentToken = "bad-token"; // 服务器回 error "请先登录"
        pay(false);
        waitLong(() -> !results.isEmpty());
        assertEquals("[fail:请先登录]", results.toString());
        assertTrue(frameClosed());

        results.clear();
        // With no server to answer, onFail gets the pay_fail string instead.
        server.stop(); // 无应答
        pay(false);
        waitLong(() -> !results.isEmpty());
        assertEquals("[fail:" + str("pay_fail") + "]", results.toString());
        assertTrue(frameClosed());
        assertFalse(WyGameHandler.isReturnGame);
    }

    @Test
    public void returnGameLink_unpaidAfterPolls_showsCheckFailToast() throws Exception {
        WebView webView = pay();
        String orderId = WyGameHandler.wyOrderId;
        // An order that is never paid ends in the check-fail toast and no callback at all.
        checkPage(webView);
        waitLong(() -> str("xx_check_order_fail").equals(ShadowToast.getTextOfLatestToast()) && frameClosed());
        assertTrue(results.isEmpty());
        assertTrue(checks(orderId) >= 1);
    }

    @Test
    public void eachOrderIsPolledSixTimesAndTheLastReplyCounts() throws Exception {
        WebView webView = pay();
        // The second order is paid 0.5 s after the fifth poll. With polls at 0.5 s and then every
        // 2 s, the fifth comes at 8.5 s and the sixth at 10.5 s, so only the sixth reply reads
        // paid.
        server.markPaid(WyGameHandler.wyOrderId); // paid at the first poll: polling ends early
        checkPage(webView);
        waitLong(() -> !results.isEmpty() && frameClosed());

        results.clear();
        webView = pay();
        String orderId = WyGameHandler.wyOrderId;
        checkPage(webView);
        waitLong(() -> checks(orderId) == 5);
        Thread.sleep(500);
        server.markPaid(orderId); // paid just before the sixth poll
        waitLong(() -> !results.isEmpty() && frameClosed());
        assertEquals("[ok:支付成功]", results.toString());
        // Exactly six checks, and no fail toast, show that the sixth reply decided the result.
        assertEquals(6, checks(orderId));
        assertFalse(ShadowToast.showedToast(str("xx_check_order_fail")));
    }

    @Test
    public void reopenWithEmptyOrderId_noPollAndCancelCloses() {
        // isReturnGame with an order id opens the check page, but the id is emptied before the
        // page runs.
        WyGameHandler.isReturnGame = true;
        WyGameHandler.wyOrderId = "WY-gone";
        WyGame.onResume(activity);
        WyGameHandler.wyOrderId = ""; // 重开前订单号已清空
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(activity.findViewById(Utils.getIdentifier("already_complete_pay_tv", "id")));
        click("already_cancel_pay_tv");
        assertTrue(frameClosed());
        assertFalse(WyGameHandler.isReturnGame);
        // An empty orderId makes checks() count checks for every order, so 0 means no poll
        // happened at all.
        assertEquals(0, checks(""));
    }

    private WebView pay() {
        return pay(true);
    }

    private WebView pay(boolean waitOrder) {
        PaymentInfo info = new PaymentInfo();
        info.setSubject("60 钻石");
        info.setOrderAmount("6");
        info.setCpBillNo("cp-1");
        info.setUid(AppConfig.sCurrentUid);
        WyGame.pay(activity, info, new IResult<String>() {
            public void onSuccess(String s) {
                results.add("ok:" + s);
            }

            public void onFail(String s) {
                results.add("fail:" + s);
            }
        });
        // Idles so the pay frame's views exist; waitOrder is false where order creation is
        // expected to fail.
        shadowOf(Looper.getMainLooper()).idle();
        if (waitOrder) {
            TestEnv.waitFor(() -> !WyGameHandler.wyOrderId.isEmpty());
        }
        return activity.findViewById(Utils.getIdentifier("wy_pay_web_view", "id"));
    }

    /** The pay page's return link, then "already paid" on the check page. */
    private void checkPage(WebView webView) {
        // The return_game string is passed to the client as if it were a URL.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, str("return_game"));
        shadowOf(Looper.getMainLooper()).idle();
        click("already_complete_pay_tv");
    }

    private void click(String id) {
        activity.findViewById(Utils.getIdentifier(id, "id")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so a pending frame removal has run before the lookup.
     */
    private boolean frameClosed() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(Utils.getIdentifier("content_fl", "id")) == null;
    }

    private int checks(String orderId) {
        int n = 0;
        // Loops over a copy, so requests recorded during the loop do not disturb it.
        for (PlatformServer.Request r : new ArrayList<>(server.requests())) {
            if (r.path.equals("/sdk/order/check") && (orderId.isEmpty() || orderId.equals(r.get("order_id")))) {
                n++;
            }
        }
        return n;
    }

    private static String str(String name) {
        return Utils.getString(Utils.getIdentifier(name, "string"));
    }

    private static String field(String json, String key) {
        // Only matches string values, e.g. {"id":"42"} gives 42; the assertion message is the
        // whole reply.
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        assertTrue(json, m.find());
        return m.group(1);
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole stream one token.
            return s.useDelimiter("\\A").next();
        }
    }

    /** The check page polls on a real java.util.Timer (0.5 s, then every 2 s, 6 times). */
    private static void waitLong(BooleanSupplier cond) {
        // A 20 s deadline covers six polls, which end 10.5 s after the first is scheduled.
        long end = System.currentTimeMillis() + 20_000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances 50 ms of looper time, then sleeps 20 ms of real time so the Timer thread
            // and the server can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
