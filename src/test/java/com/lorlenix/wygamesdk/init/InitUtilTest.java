/*
 * Runs WyGame.init in a fresh Robolectric activity against a PlatformServer whose config each test
 * sets. It then checks three things: the string handed to the IResult callback, the AppConfig
 * statics and shared preferences that init fills, and the requests the server recorded. Init
 * answers asynchronously, so every test blocks on TestEnv.waitFor before asserting. tearDown stops
 * any server and resets the AppConfig base URL, redirect URL and float flag, so one test's values
 * do not reach the next.
 */
package com.lorlenix.wygamesdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;

import com.lorlenix.wygamesdk.TestEnv;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.SharedPrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

/** WyGame.init against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InitUtilTest {
    /**
     * Stays null in unreachable_failsAfterRetries, which starts no server; tearDown checks for
     * that case.
     */
    private PlatformServer server;
    /**
     * The callback writes the last string into success or fail; a test reads the field turning
     * non-null as init having answered.
     */
    private String success;
    private String fail;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        AppConfig.sPlatformBaseUrl = "";
        AppConfig.sRedirectUrl = "";
        AppConfig.sIsFloatDisable = false;
    }

    /**
     * Each call builds a new activity and passes a fixed secret, so only the appId differs between
     * tests.
     */
    private void init(String appId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WyGame.init(appId, "secret", activity, new IResult<String>() {
            @Override
            public void onSuccess(String result) {
                success = result;
            }

            @Override
            public void onFail(String failMsg) {
                fail = failMsg;
            }
        });
    }

    /**
     * Matches paths exactly, so "/sdk/init" and "/sdk/redirect/init" are counted apart.
     */
    private int count(String path) {
        int n = 0;
        for (PlatformServer.Request r : server.requests()) {
            if (r.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void initOk_fillsAppConfigAndTellsGame() {
        server = TestEnv.startPlatform();
        server.config().floatDisable = "1";
        server.config().mobile = false;
        server.config().mqttBroker = "tcp://127.0.0.1:1883";
        // Set to true first, so the false asserted below shows init overwrote it from the server's
        // mobile = false.
        AppConfig.isShowMobileLogin = true;
        init("appid");
        // Also waits for the /sdk/apl request, so the assertions run only after that call has gone
        // out, not just after the callback.
        TestEnv.waitFor(() -> success != null && count("/sdk/apl") == 1);

        assertEquals("InitSuccess", success);
        assertNull(fail);
        assertTrue(AppConfig.isShowGuestLogin);
        assertFalse(AppConfig.isShowMobileLogin);
        assertEquals("游客登录", AppConfig.wyGuestLoginText);
        assertEquals("#FFFFFF", AppConfig.wyGuestLoginTextColor);
        assertTrue(AppConfig.sIsFloatDisable);
        assertEquals("10000", AppConfig.sCustomerServerQq);
        assertEquals("tcp://127.0.0.1:1883", AppConfig.sMqttBroker);
        assertEquals("wx0", SharedPrefUtils.getInstance().getString("wxAppId"));
        // local id from the assets channel file
        assertEquals("3001", WyGame.getWyPackageId());
    }

    @Test
    public void redirect_initsAgainAtRedirectUrl() {
        server = TestEnv.startPlatform();
        // The redirect points back at the same server under another path, so both init calls are
        // recorded and can be counted apart.
        String url = server.baseUrl() + "sdk/redirect/init";
        server.config().redirectUrl = url;
        init("appid");
        TestEnv.waitFor(() -> success != null);

        // One request to each path shows init follows the redirect once and does not loop.
        assertEquals(1, count("/sdk/init"));
        assertEquals(1, count("/sdk/redirect/init"));
        assertEquals(url, SharedPrefUtils.getInstance().getString("wyRedirectUrl"));
    }

    @Test
    public void errorStatus_failsWithErrmsg() {
        server = TestEnv.startPlatform();
        server.config().initErrmsg = "应用不存在";
        init("appid");
        TestEnv.waitFor(() -> fail != null);

        assertEquals("应用不存在", fail);
        assertNull(success);
    }

    @Test
    public void unreachable_failsAfterRetries() {
        // Nothing answers on port 1 of the loopback address, so every init attempt fails to
        // connect.
        AppConfig.sPlatformBaseUrl = "http://127.0.0.1:1/";
        long start = SystemClock.uptimeMillis();
        init("appid");
        TestEnv.waitFor(() -> fail != null);

        assertEquals("无法连接到服务器", fail);
        // 1.5 s of oaid waits in WyGame.init, then two 500 ms retry delays
        assertTrue(SystemClock.uptimeMillis() - start >= 2500);
        // Once init has given up, the retry counter of the shared instance reads 0.
        assertEquals(0, InitUtil.getRetryCount(InitUtil.getsInstance()));
    }

    @Test
    public void emptyAppId_showsToast() {
        server = TestEnv.startPlatform();
        init("");
        // Init rejects an empty appId before any network call: it shows a toast, sends no request
        // and calls neither callback.
        TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("初始化失败，传入参数异常: false  true", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());
        assertNull(success);
        assertNull(fail);
    }
}
