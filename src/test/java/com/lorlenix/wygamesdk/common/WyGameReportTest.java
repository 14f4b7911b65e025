/*
 * Each test starts its own platform server, initialises the SDK and logs in through login(). The
 * uid that login() returns then keys the checks on the server side. A role commit is checked both
 * in AppConfig.wyRoleInfo and in the role the server stored. The ad report is found by scanning
 * the requests the server recorded.
 */
package com.lorlenix.wygamesdk.common;

import static org.junit.Assert.assertEquals;

import com.lorlenix.wygamesdk.TestEnv;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.ParamsUtilsTest;
import com.lorlenix.wygamesdk.utils.ParamsUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/** commitRoleInfo and adView reach the platform server after a login. */
@RunWith(RobolectricTestRunner.class)
public class WyGameReportTest {

    private PlatformServer server;

    @Before
    public void setUp() {
        server = TestEnv.startPlatform();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Registers a visitor on the server and completes the SDK's login with it. */
    private String login() {
        // await blocks until the Retrofit callback hands over the response body as a string.
        String data = ParamsUtilsTest.await(o -> RetrofitUtils.getInstance().login(ParamsUtils.getInstance()
                .generateLoginParams("", "", "", "", "1", "", "", "", "", null), "1", o));
        ResultLoginBody body = JsonUtils.jsonToObject(data, ResultLoginBody.class);
        // The token and the login callback are set directly, because no login screen is used here.
        AppConfig.sCurrentToken = body.getUser().getToken();
        WyGameHandler.sICallbackLoginInfo.onSuccess(new LoginInfo(body.getUser().getId(), body.getUser().getToken()));
        return body.getUser().getId();
    }

    @Test
    public void commitRoleInfo_storesRoleAndTestSummary() {
        // Set before initSdk so the SDK starts with the test env.
        server.config().env = "test";
        TestEnv.initSdk(server);
        String uid = login();
        RoleInfo role = new RoleInfo();
        role.setGameServerId("s1");
        role.setRoleLev("10");
        role.setRoleName("Hero");
        role.setRoleId("42");
        role.setUid(uid);
        // Cleared so the wait below only passes on a summary written by this commit.
        AppConfig.wyRoleInfo = "";
        WyGame.commitRoleInfo(role);
        TestEnv.waitFor(() -> !AppConfig.wyRoleInfo.isEmpty());
        // The summary gives name, id, then level, separated by semicolons.
        assertEquals("name:Hero; id:42; Lev:10", AppConfig.wyRoleInfo);
        assertEquals("Hero", server.findRole(uid).get("name").getAsString());
        assertEquals("s1", server.findRole(uid).get("server").getAsString());
    }

    @Test
    public void adView_reportArrives() {
        TestEnv.initSdk(server);
        String uid = login();
        WyGame.adView(uid, "video", "1", "30", "r");
        // Polls until any recorded /sdk/ad request carries this uid, type video and count 1.
        TestEnv.waitFor(() -> server.requests().stream().anyMatch(r -> r.path.equals("/sdk/ad")
                && r.get("uid").equals(uid) && r.get("type").equals("video") && r.get("count").equals("1")));
    }
}
