package com.lorlenix.wygamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.result.IResult;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/** Shared test support: platform stand-in, main-looper waits, SDK init. */
public final class TestEnv {

    public static PlatformServer startPlatform() {
        try {
            PlatformServer server = new PlatformServer(0);
            server.start();
            AppConfig.sPlatformBaseUrl = server.baseUrl();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper (advancing its clock) until cond holds; fails after 30 s (first loads are slow). */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static Activity initSdk(PlatformServer server) {
        AppConfig.sPlatformBaseUrl = server.baseUrl();
        WyGameHandler.removeFloatBall(); // a fresh start: no ball left over from an earlier test
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        AtomicBoolean ok = new AtomicBoolean();
        WyGame.init("appid", "secret", activity, new IResult<String>() {
            @Override
            public void onSuccess(String s) {
                ok.set(true);
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError("init failed: " + msg);
            }
        });
        waitFor(ok::get);
        // resumed again now that init registered the lifecycle listener, so the overlays follow this activity
        controller.pause().resume();
        return activity;
    }
}
