/*
 * Opens each page that the first-login page can reach, and the privacy page reached from
 * FastLoginFragment, through the same method the calling page uses. For each one it checks the
 * title_tv text, then checks that back_iv returns to the very fragment instance shown before. The
 * main looper is idled after each step because the fragment transactions run on it.
 */
package com.lorlenix.wygamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.wygamesdk.TestEnv;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.login.fast.FastLoginFragment;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginFragment;
import com.lorlenix.wygamesdk.login.second.other.OtherLoginMethodFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd.ForgetPwdFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PlainPagesTest {
    private Activity activity;

    private static int id(String name) {
        return Utils.getIdentifier(name, "id");
    }

    private Fragment page() {
        return activity.getFragmentManager().findFragmentById(id("content_fl"));
    }

    /** The caller opens the page: its title shows, and its back control returns to the caller's page. */
    private void opens(Runnable caller, Class<?> pageClass, String title) {
        Fragment before = page();
        caller.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pageClass.isInstance(page()));
        View root = page().getView();
        assertEquals(title, ((TextView) root.findViewById(id("title_tv"))).getText().toString());
        View back = root.findViewById(id("back_iv"));
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, page());
    }

    @Test
    public void eachPlainPageOpensFromItsCallerWithTitleAndBack() {
        PlatformServer server = TestEnv.startPlatform();
        // The static flag is cleared so login opens the frame.
        LoginViewDialogFrame.mIsLogging = false;
        activity = TestEnv.initSdk(server);
        // The callback is null because only the pages are examined here.
        WyGame.login(activity, null);
        TestEnv.waitFor(() -> page() instanceof FirstLoginFragment);
        final FirstLoginFragment first = (FirstLoginFragment) page();

        opens(first::showPhoneLoginFragment, PhoneLoginFragment.class, "手机号注册/登录");
        opens(first::showOtherLoginMethodFragment, OtherLoginMethodFragment.class, "其他登录方式");
        opens(() -> first.showWkAccountLoginFragment(true), WyAccountRegisterOrLoginFragment.class, "万游账号登录");
        opens(() -> first.showWkAccountLoginFragment(false), WyAccountRegisterOrLoginFragment.class, "万游账号注册");
        // The forget-password page is reached by clicking the view on the first-login page, not
        // through a method.
        opens(() -> first.getView().findViewById(id("wy_forget_pwd_contact_customer")).performClick(),
                ForgetPwdFragment.class, "忘记密码");

        // FastLoginFragment is added into content_fl by hand so its privacy page can be opened
        // from it.
        final FastLoginFragment fast = FastLoginFragment.newInstance();
        FragmentUtils.addFragmentToActivity(activity.getFragmentManager(), fast, id("content_fl"));
        shadowOf(Looper.getMainLooper()).idle();
        opens(fast::showUserPrivacyFragment, UserAgreementFragment.class, "隐私政策");
        // No @After method exists in this class, so the server is stopped here.
        server.stop();
    }
}
