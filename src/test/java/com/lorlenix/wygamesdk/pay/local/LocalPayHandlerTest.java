/*
 * Checks how the local pay fragment's handler turns a message with code 1001, carrying a map with
 * a resultStatus key, into either a toast or a call on the global pay callback WyGame.sIResultPay.
 */
package com.lorlenix.wygamesdk.pay.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;

import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalPayHandlerTest {

    @Test
    public void alipayResultStatus9000IsSuccessOtherStatusShowsError() {
        final List<String> results = new ArrayList<>();
        // Each outcome is recorded as a prefixed string, so the asserts can tell success from
        // failure and also see the text passed along.
        WyGame.sIResultPay = new IResult<String>() {
            @Override
            public void onSuccess(String s) {
                results.add("ok:" + s);
            }

            @Override
            public void onFail(String s) {
                results.add("fail:" + s);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocalPayFragment fragment = new LocalPayFragment();
        // commitNow attaches the fragment at once, so it is in place before any message reaches
        // its handler.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // A status other than 9000 (here 6001) must only show the failure toast, leaving results
        // empty.
        fragment.mPayHandler.handleMessage(Message.obtain(null, 1001, Collections.singletonMap("resultStatus", "6001")));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());

        // Status 9000 must reach onSuccess exactly once, with the success text as its argument.
        fragment.mPayHandler.handleMessage(Message.obtain(null, 1001, Collections.singletonMap("resultStatus", "9000")));
        assertEquals(Collections.singletonList("ok:支付成功"), results);
    }
}
