/*
 * Builds a device description and sends two platform reports whose replies are discarded.
 * getDeviceInfo packs the model, OS release, Android ID and OAID into a JSON string. openCloseApp
 * and adView each get a signed body from ParamsUtils and pass it to RetrofitUtils with a
 * ReportObserver, which only closes the reply or logs the failure.
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Build;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.lorlenix.wygamesdk.app.WyApplication;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 设备信息与上报 (上报的回复不使用).
 */
public class DeviceUtils {

    public static String getDeviceInfo() {
        JsonObject json = new JsonObject();
        json.addProperty("model", Build.MODEL);
        json.addProperty("os_version", Build.VERSION.RELEASE);
        // Utils.init must have run first, because the content resolver comes from the context it
        // stores.
        json.addProperty("android_id", Settings.Secure.getString(Utils.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID));
        json.addProperty("oaid", WyApplication.getOaid());
        return json.toString();
    }

    public static void openCloseApp(String openMs, String closeMs) {
        RetrofitUtils.getInstance().openCloseApp(ParamsUtils.getInstance().generateOpenCloseAppParams(openMs, closeMs),
                new ReportObserver("openCloseApp"));
    }

    public static void adView(String uid, String type, String count, String time, String remark) {
        RetrofitUtils.getInstance().adView(ParamsUtils.getInstance().generateAdViewParams(uid, type, count, time, remark),
                new ReportObserver("adView"));
    }

    /**
     * Shared sink for the fire-and-forget reports; mName only labels the error log line.
     */
    private static class ReportObserver implements Observer<ResponseBody> {
        private final String mName;

        ReportObserver(String name) {
            mName = name;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ResponseBody responseBody) {
            // The body is closed without being read, which releases the underlying connection.
            responseBody.close();
        }

        @Override
        public void onError(Throwable e) {
            L.e(mName + " report failed: " + e.getMessage());
        }

        @Override
        public void onComplete() {
        }
    }
}
