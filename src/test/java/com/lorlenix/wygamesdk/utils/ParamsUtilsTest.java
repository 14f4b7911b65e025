/*
 * Builds request bodies with ParamsUtils, sends them through RetrofitUtils to the local platform
 * server, and decodes the replies with GzipUtils, so sign, token and order fields are checked the
 * way the server checks them. await turns RxJava callbacks into a blocking return by waiting on an
 * AtomicReference, and login builds on it. setUp puts AppConfig into a known state (app id,
 * secret, empty current token) that the tests then change, and the server is stopped after each
 * test.
 */
package com.lorlenix.wygamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.lorlenix.wygamesdk.TestEnv;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.zip.GZIPOutputStream;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import platform.PlatformServer;

/** Request bodies (sign, token) as the server checks them, and reply decoding. */
@RunWith(RobolectricTestRunner.class)
public class ParamsUtilsTest {

    private PlatformServer server;

    /** Sends one request and returns the reply text (or "ERR ..."), delivered on the main thread. */
    public static String await(Consumer<Observer<ResponseBody>> send) {
        // Filled by the observer's callback and read by the waiting test thread.
        AtomicReference<String> out = new AtomicReference<>();
        send.accept(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody body) {
                try {
                    // A body that fails to decode is turned into an "ERR ..." string instead of an
                    // exception, so the wait still ends and the caller's assert shows the cause.
                    out.set(GzipUtils.getReqData(body));
                } catch (Exception e) {
                    out.set("ERR " + e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network and HTTP errors also end the wait, as text starting with "ERR ".
                out.set("ERR " + e);
            }

            @Override
            public void onComplete() {
            }
        });
        TestEnv.waitFor(() -> out.get() != null);
        return out.get();
    }

    private static ResultLoginBody login(String uid, String token, String account, String pwd, String type) {
        // Only uid, token, account, password and type vary; the four empty strings and null are
        // fixed. The type is also passed to RetrofitUtils.login itself.
        return JsonUtils.jsonToObject(await(o -> RetrofitUtils.getInstance().login(ParamsUtils.getInstance()
                .generateLoginParams(uid, token, account, pwd, type, "", "", "", "", null), type, o)), ResultLoginBody.class);
    }

    @Before
    public void setUp() {
        // Utils needs the application context before ParamsUtils or RetrofitUtils are used.
        Utils.init(RuntimeEnvironment.getApplication());
        server = TestEnv.startPlatform();
        AppConfig.WY_APP_ID = "appid";
        AppConfig.WY_APP_SECRET = "secret";
        // The tests start with no current token, so the first visitor login and the first order
        // both run without one.
        AppConfig.sCurrentToken = "";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sign_wrongSecretGetsErrorStatus() {
        // A different secret must make the server answer "sign error"; restoring it gives "ok",
        // which shows the sign is derived from the secret.
        AppConfig.WY_APP_SECRET = "wrong";
        String reply = await(o -> RetrofitUtils.getInstance().sendApl(ParamsUtils.getInstance().generateSendAplParams(), o));
        assertEquals("sign error", JsonUtils.jsonToObject(reply, ResultLoginBody.class).getErrmsg());
        AppConfig.WY_APP_SECRET = "secret";
        reply = await(o -> RetrofitUtils.getInstance().sendApl(ParamsUtils.getInstance().generateSendAplParams(), o));
        assertEquals("ok", JsonUtils.jsonToObject(reply, ResultLoginBody.class).getStatus());
    }

    @Test
    public void login_emptyTokenUsesCurrentToken() {
        // Type "1" with empty credentials makes a new visitor, which the server marks as created
        // "1".
        ResultLoginBody visitor = login("", "", "", "", "1");
        assertEquals("1", visitor.getUser().getCreated());
        String name = visitor.getUser().getName();
        // The visitor's password is MD5-hashed before being passed back as pwd for the account
        // login.
        String pwd = EncryptUtils.encryptMD5ToString(visitor.getUser().getPassword());
        // An account login (type "4") with an empty token argument should send this current token
        // and get a new token in return.
        AppConfig.sCurrentToken = visitor.getUser().getToken();
        ResultLoginBody again = login("", "", name, pwd, "4");
        assertEquals("ok", again.getStatus());
        assertNotEquals(visitor.getUser().getToken(), again.getUser().getToken());
        // With a wrong current token the same login fails, which shows the current token is sent
        // in place of the empty one.
        AppConfig.sCurrentToken = "stale";
        assertEquals("error", login("", "", name, pwd, "4").getStatus());
        // Passing the visitor's id with type "1" makes the server answer "relogin".
        assertEquals("relogin", login(visitor.getUser().getId(), "", name, pwd, "1").getStatus());
    }

    @Test
    public void createOrder_needsTokenAndSendsOrderShape() {
        PaymentInfo p = new PaymentInfo();
        p.setSubject("gems");
        p.setOrderAmount("6");
        p.setCpBillNo("cp1");
        // With the empty token from setUp the order is refused with status "error".
        String reply = await(o -> RetrofitUtils.getInstance().createOrder(ParamsUtils.getInstance().generateCreateOrderParams(p), o));
        assertEquals("error", JsonUtils.jsonToObject(reply, ResultCreateOrderBody.class).getStatus());
        AppConfig.sCurrentToken = login("", "", "", "", "1").getUser().getToken();
        reply = await(o -> RetrofitUtils.getInstance().createOrder(ParamsUtils.getInstance().generateCreateOrderParams(p), o));
        ResultCreateOrderBody body = JsonUtils.jsonToObject(reply, ResultCreateOrderBody.class);
        // The pay URL is the server base followed by "pay/" and the order id, e.g. "pay/42" for
        // order 42.
        assertEquals(server.baseUrl() + "pay/" + body.getOrder().getId(), body.getOrder().getPay_url());
        // The last recorded request is the order just sent; subject goes out as order.item and the
        // CP bill number as order.cp_order_id.
        PlatformServer.Request req = server.requests().get(server.requests().size() - 1);
        assertEquals("gems", req.json.getAsJsonObject("order").get("item").getAsString());
        assertEquals("cp1", req.json.getAsJsonObject("order").get("cp_order_id").getAsString());
    }

    @Test
    public void gzip_andPlainBodiesDecode() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write("{\"status\":\"ok\"}".getBytes("UTF-8"));
        }
        // The same decoder handles a gzipped body and, on the next line, a plain UTF-8 body
        // containing a multi-byte character.
        assertEquals("{\"status\":\"ok\"}", GzipUtils.getReqData(ResponseBody.create(null, bytes.toByteArray())));
        assertEquals("{\"status\":\"好\"}", GzipUtils.getReqData(ResponseBody.create(null, "{\"status\":\"好\"}".getBytes("UTF-8"))));
    }
}
