/*
 * Tests fusion login and order flows against a platform server made fresh for each test; setUp
 * initialises the SDK and clears the current token. A shared callback writes into the success and
 * fail fields, which each test waits on. JUnit makes a new instance per test, so these fields
 * start null. Order polling is checked by counting the /sdk/order/check requests the server
 * recorded for one order id.
 */
package com.lorlenix.wygamesdk.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.lorlenix.wygamesdk.TestEnv;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.db.AccountDbUtils;
import com.lorlenix.wygamesdk.result.IResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import platform.PlatformServer;

/** Fusion login, fusion order, channel order polling. */
@RunWith(RobolectricTestRunner.class)
public class FusionTest {
    private PlatformServer server;
    private Object success;
    private String fail;

    @Before
    public void setUp() {
        server = TestEnv.startPlatform();
        TestEnv.initSdk(server);
        AppConfig.sCurrentToken = "";
    }

    @After
    public void tearDown() {
        server.stop();
        // Also clears the base URL that startPlatform and initSdk set.
        AppConfig.sPlatformBaseUrl = "";
    }

    /**
     * Generic, so one callback serves both LoginInfo and String results; only the last value is
     * kept.
     */
    private <T> IResult<T> callback() {
        return new IResult<T>() {
            @Override
            public void onSuccess(T result) {
                success = result;
            }

            @Override
            public void onFail(String failMsg) {
                fail = failMsg;
            }
        };
    }

    private String createOrder() {
        PaymentInfo info = new PaymentInfo();
        info.setOrderAmount("6.00");
        info.setSubject("gems");
        WyGame.fusionSdkPayInit(info, this.<String>callback());
        // Returns null when order creation failed, leaving the reason in fail.
        TestEnv.waitFor(() -> success != null || fail != null);
        return (String) success;
    }

    /**
     * Counts only check requests whose order_id matches, so other traffic is ignored.
     */
    private int checks(String orderId) {
        int n = 0;
        for (PlatformServer.Request r : server.requests()) {
            if (r.path.equals("/sdk/order/check") && orderId.equals(r.get("order_id"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Advances the main looper by 3 s of clock time, then sleeps 300 ms of real time, so any
     * further scheduled check has time to show up.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void oauthLogin_storesAccountAndCallsBack() {
        WyGame.fusionSdkLogin("oppo", "appid", "channel-uid", "channel-token", this.<LoginInfo>callback());
        TestEnv.waitFor(() -> success != null || fail != null);

        LoginInfo info = (LoginInfo) success;
        assertNotNull(info);
        // The login must also make its token the current one.
        assertEquals(info.getToken(), AppConfig.sCurrentToken);
        Cursor c = AccountDbUtils.queryAllAccountDesc();
        // The first row of the descending account query must hold the new uid.
        assertTrue(c.moveToFirst());
        assertEquals(info.getUid(), c.getString(c.getColumnIndex("uid")));
        c.close();
    }

    @Test
    public void oauthLogin_rejected_failsWithErrmsg() {
        // Empty channel uid and token make the server reject the login; its errmsg must reach fail
        // unchanged.
        WyGame.fusionSdkLogin("oppo", "appid", "", "", this.<LoginInfo>callback());
        TestEnv.waitFor(() -> fail != null);

        assertEquals("登录凭证无效", fail);
        assertNull(success);
    }

    @Test
    public void isChannelSdk_looksForTheNamedClass() {
        // Any class that loads by name counts: java.lang.String always loads, the other name does
        // not here.
        assertTrue(FusionUtil.getInstance().isChannelSdk("java.lang.String"));
        assertFalse(FusionUtil.getInstance().isChannelSdk("com.org.MainActivity"));
    }

    @Test
    public void payInit_beforeLogin_failsWithErrmsg() {
        // setUp cleared the token, so an order placed before login fails.
        assertNull(createOrder());
        assertEquals("请先登录", fail);
    }

    @Test
    public void payInit_givesOrderId_andPollStopsAfterThreeUnpaidOrOnPaid() {
        WyGame.fusionSdkLogin("oppo", "appid", "u2", "t2", this.<LoginInfo>callback());
        TestEnv.waitFor(() -> success != null);
        // Cleared so createOrder waits for its own result and not the login's.
        success = null;
        String orderId = createOrder();
        assertNotNull(orderId);

        OtherUtils.getInstance().checkOrderStateForChannel(orderId);
        // While unpaid, polling stops after exactly three checks; settle then confirms that no
        // fourth check arrives.
        TestEnv.waitFor(() -> checks(orderId) == 3);
        settle();
        assertEquals(3, checks(orderId));

        server.markPaid(orderId);
        // Once paid, a new poll stops after its first check, taking the total from 3 to 4.
        OtherUtils.getInstance().checkOrderStateForChannel(orderId);
        TestEnv.waitFor(() -> checks(orderId) == 4);
        settle();
        assertEquals(4, checks(orderId));
    }
}
