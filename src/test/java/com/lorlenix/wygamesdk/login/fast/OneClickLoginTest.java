/*
 * Checks one-click login. setUp turns it on in the server config with a key. Each test can give
 * PhoneNumberAuthHelper a carrier token that the server issues for a phone number, initialise the
 * SDK, open login and click the one-click button. The server's login actions then decide which
 * page follows the callback. tearDown clears the carrier token so it does not carry into the next
 * test.
 */
package com.lorlenix.wygamesdk.login.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.lorlenix.wygamesdk.TestEnv;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.Utils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class OneClickLoginTest {
    private PlatformServer server;
    private Activity activity;
    private LoginInfo told;

    @Before
    public void setUp() {
        server = TestEnv.startPlatform();
        server.config().oneClickKey = "one-click-key";
        server.config().oneClick = true;
        // The static logging flag is cleared so each test's login opens the frame.
        LoginViewDialogFrame.mIsLogging = false;
    }

    @After
    public void tearDown() {
        PhoneNumberAuthHelper.setCarrierToken(null);
        server.stop();
    }

    private static int id(String name) {
        return Utils.getIdentifier(name, "id");
    }

    /**
     * Init runs here, after the test has set login actions and the carrier token. The wait below
     * only needs the one-click row to exist, visible or not.
     */
    private void login() {
        activity = TestEnv.initSdk(server);
        WyGame.login(activity, new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                told = info;
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        });
        TestEnv.waitFor(() -> activity.findViewById(id("wy_fast_login_ll")) != null);
    }

    @Test
    public void carrierTokenLogsInAndOpensTheSkippableRealNamePage() {
        server.setLoginActions("real_name");
        PhoneNumberAuthHelper.setCarrierToken(server.issueOneClickToken("13800000000"));
        login();
        assertEquals(View.VISIBLE, activity.findViewById(id("wy_fast_login_ll")).getVisibility());

        activity.findViewById(id("wy_fast_login_iv")).performClick();
        TestEnv.waitFor(() -> told != null);
        assertEquals(AppConfig.sCurrentToken, told.getToken());
        String loginType = null;
        // Keeps the login_type of the last request ending in /sdk/login; one-click logins send
        // "6".
        for (PlatformServer.Request r : server.requests()) {
            loginType = r.path.endsWith("/sdk/login") ? r.get("login_type") : loginType;
        }
        assertEquals("6", loginType);

        Fragment page = activity.getFragmentManager().findFragmentById(id("content_fl"));
        assertTrue(page instanceof RealNameFragment);
        // With "real_name", the real-name page has a visible close control; clicking it closes the
        // frame and clears the logging flag.
        View close = page.getView().findViewById(id("back_iv"));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertFalse(LoginViewDialogFrame.mIsLogging);
        assertNull(activity.findViewById(id("content_fl")));
    }

    @Test
    public void forcedRealNameHasNoCloseControl() {
        server.setLoginActions("real_name_must");
        PhoneNumberAuthHelper.setCarrierToken(server.issueOneClickToken("13900000000"));
        login();
        activity.findViewById(id("wy_fast_login_iv")).performClick();
        TestEnv.waitFor(() -> told != null);
        Fragment page = activity.getFragmentManager().findFragmentById(id("content_fl"));
        // With "real_name_must", the real-name page hides its close control.
        assertEquals(View.GONE, page.getView().findViewById(id("back_iv")).getVisibility());
    }

    @Test
    public void forcedRealNameBesideAMobileActionIsShown() {
        // A forced real-name action still opens the real-name page when a mobile action comes
        // first in the list.
        server.setLoginActions("mobile", "real_name_must");
        PhoneNumberAuthHelper.setCarrierToken(server.issueOneClickToken("13700000000"));
        login();
        activity.findViewById(id("wy_fast_login_iv")).performClick();
        TestEnv.waitFor(() -> told != null);
        assertTrue(activity.getFragmentManager().findFragmentById(id("content_fl")) instanceof RealNameFragment);
    }

    @Test
    public void withoutCarrierTheOneClickRowStaysHidden() {
        // No carrier token is set here, so the one-click row is laid out but GONE.
        login();
        assertEquals(View.GONE, activity.findViewById(id("wy_fast_login_ll")).getVisibility());
    }
}
