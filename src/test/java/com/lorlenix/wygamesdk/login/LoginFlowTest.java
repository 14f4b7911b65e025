/*
 * Drives WyGame.login, switchAccount and logout on an activity that TestEnv has already
 * initialised, clicking the login frame's views by resource name. Outcomes are read from several
 * places: the LoginInfo callback, the newest account database row, the login_type of recorded
 * /sdk/login requests, toasts, and the fragment shown in content_fl. The frame counts as closed
 * once content_fl is no longer found. setUp clears WyGameHandler's sIsLoginSuccess and
 * LoginViewDialogFrame.mIsLogging because both are statics that outlive a test. tearDown removes
 * the login view and stops the server.
 */
package com.lorlenix.wygamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.feijiangame.xxgamecn.wxapi.WXEntryActivity;
import com.lorlenix.wygamesdk.TestEnv;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.db.AccountCursorWrapper;
import com.lorlenix.wygamesdk.db.AccountDbUtils;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.SharedPrefUtils;
import com.lorlenix.wygamesdk.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import okhttp3.ResponseBody;

import platform.PlatformServer;

/** Login and account switch through WyGame.login / switchAccount / logout against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private PlatformServer server;
    private Activity activity;
    /**
     * login() resets this to null, so a value left over from an earlier login is never taken as a
     * new answer.
     */
    private LoginInfo told;

    @Before
    public void setUp() throws Exception {
        setHandlerFlag("sIsLoginSuccess", false);
        LoginViewDialogFrame.mIsLogging = false;
        server = TestEnv.startPlatform();
        activity = TestEnv.initSdk(server);
    }

    @After
    public void tearDown() {
        WyGameHandler.removeLoginView();
        server.stop();
    }

    /**
     * The field is static, so the reflective set passes null as the target object.
     */
    private static void setHandlerFlag(String name, boolean value) throws Exception {
        Field f = WyGameHandler.class.getDeclaredField(name);
        f.setAccessible(true);
        f.setBoolean(null, value);
    }

    private static int id(String name) {
        return Utils.getIdentifier(name, "id");
    }

    /**
     * Pages are swapped asynchronously, so this waits until the view is both present and shown.
     */
    private View shown(String name) {
        TestEnv.waitFor(() -> activity.findViewById(id(name)) != null && activity.findViewById(id(name)).isShown());
        return activity.findViewById(id(name));
    }

    /**
     * The page is whatever fragment sits in content_fl, or null when there is none.
     */
    private Fragment page() {
        return activity.getFragmentManager().findFragmentById(id("content_fl"));
    }

    private void login() {
        told = null;
        WyGame.login(activity, new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                told = info;
            }

            @Override
            public void onFail(String msg) {
                // Any failure callback throws, so a login that should succeed cannot fail
                // silently.
                throw new AssertionError(msg);
            }
        });
    }

    private LoginInfo waitTold() {
        TestEnv.waitFor(() -> told != null);
        return told;
    }

    /**
     * Takes the first row of queryAllAccountDesc, which these tests treat as the account stored
     * last, and closes the cursor before returning.
     */
    private AccountInfo newestRow() {
        AccountCursorWrapper c = new AccountCursorWrapper(AccountDbUtils.queryAllAccountDesc());
        c.moveToFirst();
        AccountInfo info = c.getAccountInfo();
        c.close();
        return info;
    }

    /**
     * Keeps the login_type of the last /sdk/login request; returns "" if none was recorded.
     */
    private String lastLoginType() {
        String type = "";
        for (PlatformServer.Request r : server.requests()) {
            if (r.path.equals("/sdk/login")) {
                type = r.get("login_type");
            }
        }
        return type;
    }

    /** First login as a visitor: the frame closes and the game has the new account. */
    private AccountInfo registerVisitor() {
        login();
        shown("visitor_login_iv").performClick();
        LoginInfo info = waitTold();
        // Waits for the frame to close too, so the next login() starts with no frame on screen.
        TestEnv.waitFor(() -> activity.findViewById(id("content_fl")) == null);
        AccountInfo row = newestRow();
        assertEquals(info.getUid(), row.getUid());
        return row;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels in the visitor capture
    public void firstLoginShowsEnabledButtonsAndVisitorRegisters() throws Exception {
        login();
        assertEquals(View.VISIBLE, shown("visitor_login_ll").getVisibility());
        assertEquals("游客登录", ((TextView) activity.findViewById(id("wk_guest_login_Tv"))).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(id("wy_wx_login_ll")).getVisibility());
        assertEquals(View.GONE, activity.findViewById(id("wy_mobile_login_ll")).getVisibility());
        assertEquals(View.GONE, activity.findViewById(id("wy_fast_login_ll")).getVisibility());
        assertEquals(View.GONE, activity.findViewById(id("back_iv")).getVisibility());

        // With no stored account, the visitor button registers a new one, and the callback's uid
        // and token match the row it stores.
        activity.findViewById(id("visitor_login_iv")).performClick();
        LoginInfo info = waitTold();
        AccountInfo row = newestRow();
        assertEquals(info.getUid(), row.getUid());
        assertEquals(info.getToken(), row.getToken());
        // A visitor row is stored with login type "1", an account starting with "wy" and a
        // 32-character password.
        assertEquals("1", row.getLoginType());
        assertTrue(row.getAccount().startsWith("wy"));
        assertEquals(32, row.getPwd().length());
        // Registration saves a PNG of the account under files/pictures, named after the account.
        BufferedImage capture = ImageIO.read(new File(activity.getFilesDir(), "pictures/wy_account_" + row.getAccount() + ".png"));
        assertTrue(capture.getWidth() > 1 && capture.getHeight() > 1);
        // At least one pixel must differ from the top-left one, so a blank one-colour image fails;
        // index i maps to (i % width, i / width), e.g. width 4 and i = 5 give (1, 1).
        assertTrue(IntStream.range(0, capture.getWidth() * capture.getHeight()).anyMatch(
                i -> capture.getRGB(i % capture.getWidth(), i / capture.getWidth()) != capture.getRGB(0, 0)));
        assertNull(activity.findViewById(id("content_fl")));
        assertFalse(LoginViewDialogFrame.mIsLogging);
    }

    @Test
    public void returningUserLogsInFromLastAccountPanelThenActionPages() {
        // The second login opens the last-account panel showing the registered account.
        AccountInfo row = registerVisitor();

        login();
        assertEquals(row.getAccount(), ((TextView) shown("wy_last_account_tv")).getText().toString());
        activity.findViewById(id("wy_last_account_login_btn")).performClick();
        assertEquals(row.getUid(), waitTold().getUid());
        // A login from the panel is sent with login type "4".
        assertEquals("4", lastLoginType());
        TestEnv.waitFor(() -> activity.findViewById(id("content_fl")) == null);

        // The server's login actions decide what follows the callback: "mobile_must" opens
        // PhoneLoginFragment even though the game was already told of the login.
        server.setLoginActions("mobile_must");
        login();
        shown("wy_last_account_login_btn").performClick();
        waitTold();
        TestEnv.waitFor(() -> page() instanceof PhoneLoginFragment);
        // The frame is removed between rounds so each login() starts from a closed frame.
        WyGameHandler.removeLoginView();

        server.setLoginActions("real_name");
        login();
        shown("wy_last_account_login_btn").performClick();
        waitTold();
        TestEnv.waitFor(() -> page() instanceof RealNameFragment);
        Bundle args = page().getArguments();
        // The default passed is true, so the check fails if the flag is missing as well as when it
        // is true.
        assertFalse(args.getBoolean("wy_is_coerce", true));
        assertEquals(row.getUid(), ((AccountInfo) args.getParcelable("key_account_info")).getUid());
    }

    @Test
    public void backOnTheSwitchPageClosesTheFrame() {
        registerVisitor();
        // After a login, switchAccount opens a page with a back control; back closes the frame and
        // a later login opens it again.
        WyGame.switchAccount();
        shown("back_iv").performClick();
        TestEnv.waitFor(() -> activity.findViewById(id("content_fl")) == null);
        login();
        assertTrue(shown("content_fl").isShown());
    }

    @Test
    public void badTokenOnPanelShowsToastAndKeepsPanel() {
        AccountInfo row = registerVisitor();
        // Replacing the stored token with "stale" makes the server reject the panel login: a toast
        // appears, the callback is not called and the panel stays.
        AccountDbUtils.updateAccountToken(row.getUid(), "stale");
        login();
        shown("wy_last_account_login_btn").performClick();
        TestEnv.waitFor(() -> "token 已失效, 请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(told);
        assertTrue(activity.findViewById(id("wy_last_account_ll")).isShown());

        // a reply without a status: the same toast, the spinner hidden, the panel kept
        WyGameHandler.removeLoginView();
        // This part skips the network: it builds the frame itself and feeds LoginObserver a "{}"
        // body with no status.
        LoginViewDialogFrame frame = LoginViewDialogFrame.get();
        frame.showLoginDialog(activity, "0");
        View loading = activity.findViewById(id("wy_login_loading_pb"));
        // The spinner is made visible first, so GONE afterwards shows the observer hid it.
        loading.setVisibility(View.VISIBLE);
        new LoginObserver(new LoginPresenterImpl(frame, new LoginModel()), row).onNext(ResponseBody.create(null, "{}"));
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(Utils.getString(Utils.getIdentifier("login_fail_please_check_network", "string")),
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(id("wy_last_account_ll")).isShown());
        // The frame built here is removed here, since tearDown only removes the login view.
        frame.onRemove();
    }

    @Test
    public void visitorWithServerDownToastsAndClosesFrame() {
        login();
        shown("visitor_login_iv");
        // The server is stopped after the frame is shown, so the visitor click cannot reach it.
        server.stop();
        activity.findViewById(id("visitor_login_iv")).performClick();
        TestEnv.waitFor(() -> activity.findViewById(id("content_fl")) == null);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(told);
        assertFalse(LoginViewDialogFrame.mIsLogging);
    }

    @Test
    public void weChatCodeFromEntryActivityLogsInOnFirstLoginResume() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        // The flag is set before onResp so the response is handled as a login; a success code
        // stores the auth code in shared preferences and finishes the entry activity.
        WXEntryActivity.isWxLogin = true;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "code-1";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        assertEquals("code-1", SharedPrefUtils.getInstance().getString(WXEntryActivity.WX_SHAREDPRE_FILE_NAME));

        // The next login uses the stored code with no click, sends login type "5", and afterwards
        // leaves "" in its place.
        login();
        LoginInfo info = waitTold();
        assertEquals("5", lastLoginType());
        assertEquals(info.getUid(), newestRow().getUid());
        assertEquals("", SharedPrefUtils.getInstance().getString(WXEntryActivity.WX_SHAREDPRE_FILE_NAME));
    }

    @Test
    public void accessBroadcastLogsInAgainAndReloginOpensSwitchPage() {
        AccountInfo row = registerVisitor();
        login();
        // "Other account" leads from the panel to the first-login page.
        shown("wy_other_account_tv").performClick();
        shown("visitor_login_iv");
        shadowOf(activity.getApplication()).grantPermissions("xx.cn.xxbox.android.permission.SIGN"); // the box app
        // A broadcast carrying a valid uid and token logs that account in and closes the frame.
        activity.sendBroadcast(new Intent("xx.cn.xxbox.android.sign")
                .putExtra("uid", row.getUid()).putExtra("token", row.getToken()));
        assertEquals(row.getUid(), waitTold().getUid());
        TestEnv.waitFor(() -> activity.findViewById(id("content_fl")) == null);

        told = null;
        login();
        shown("wy_other_account_tv").performClick();
        shown("visitor_login_iv");
        // With a bad token the callback is not called; the first-login page opens with arguments
        // and a visible back control.
        activity.sendBroadcast(new Intent("xx.cn.xxbox.android.sign")
                .putExtra("uid", row.getUid()).putExtra("token", "bad"));
        TestEnv.waitFor(() -> page() instanceof FirstLoginFragment && page().getArguments() != null);
        assertEquals(View.VISIBLE, shown("back_iv").getVisibility());
        assertNull(told);
    }

    @Test
    public void loginBeforeInitAndSecondLoginShowToasts() throws Exception {
        login();
        shown("visitor_login_iv");
        login();
        // A second login while the frame is up only shows a toast.
        assertEquals("正在登录中", ShadowToast.getTextOfLatestToast());

        // With the init flag cleared, login refuses with a toast and opens no frame.
        setHandlerFlag("sIsInitSuccess", false);
        WyGameHandler.removeLoginView();
        login();
        assertEquals("未初始化，请重新打开游戏", ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(id("content_fl")));

        // the game logs in from its init callback
        WyGame.init("appid", "secret", activity, new IResult<String>() {
            @Override
            public void onSuccess(String result) {
                login();
            }

            @Override
            public void onFail(String failMsg) {
                throw new AssertionError(failMsg);
            }
        });
        shown("visitor_login_iv");
    }

    @Test
    public void switchAccountShowsBackControlAndLogoutClearsState() {
        WyGame.switchAccount();
        // Before any login, switchAccount only shows the please_login_first toast.
        assertEquals(Utils.getString(Utils.getIdentifier("please_login_first", "string")), ShadowToast.getTextOfLatestToast());

        registerVisitor();
        WyGame.switchAccount();
        assertTrue(shown("back_iv").isShown());
        assertTrue(page() instanceof FirstLoginFragment);
        // switchAccount clears the current token.
        assertEquals("", AppConfig.sCurrentToken);
        // a stored visitor row: the visitor button logs that account in again
        activity.findViewById(id("visitor_login_iv")).performClick();
        waitTold();
        TestEnv.waitFor(() -> activity.findViewById(id("content_fl")) == null);

        // logout empties the token and uid, so a second logout gets the please_login_first toast.
        WyGame.logout();
        assertEquals(Utils.getString(Utils.getIdentifier("please_login_exit", "string")), ShadowToast.getTextOfLatestToast());
        assertEquals("", AppConfig.sCurrentToken);
        assertEquals("", AppConfig.sCurrentUid);
        WyGame.logout();
        assertEquals(Utils.getString(Utils.getIdentifier("please_login_first", "string")), ShadowToast.getTextOfLatestToast());
    }
}
