/*
 * Each public method picks a path, prefixes it with baseUrl(), and passes the call and the
 * caller's Observer to subscribe. redirectInit instead posts to an address supplied by the caller,
 * and login adds a Login-Type header. One Retrofit service is built in the private constructor
 * with 10-second connect and read timeouts, and the lazily created singleton shares it.
 */
package com.lorlenix.wygamesdk.utils;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.config.AppConfig;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 平台接口: POST JSON, 请求在 IO 线程, 回调在主线程.
 * 服务器地址每次请求时读取: AppConfig.sPlatformBaseUrl, 为空时取设置 wy_platform_base_url.
 */
public class RetrofitUtils {

    interface Api {
        @POST
        Observable<ResponseBody> post(@Url String url, @Body RequestBody body);

        @POST
        Observable<ResponseBody> login(@Url String url, @Header("Login-Type") String loginType, @Body RequestBody body);
    }

    private static RetrofitUtils sInstance;
    private final Api mApi;

    private RetrofitUtils() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        // 每个请求都带完整地址 (@Url), 这里的 baseUrl 不会被使用
        mApi = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1/")
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * synchronized so the OkHttp client and Retrofit service are built once, even if the first
     * calls happen at the same time.
     */
    public static synchronized RetrofitUtils getInstance() {
        if (sInstance == null) {
            sInstance = new RetrofitUtils();
        }
        return sInstance;
    }

    /**
     * 初始化成功后调用; 地址按请求读取, 无需重建.
     */
    public void initConfig() {
    }

    public void init(RequestBody body, Observer<ResponseBody> observer) {
        // Paths have no leading slash and baseUrl() ends in one, so a base of host/api becomes
        // host/api/sdk/init.
        post("sdk/init", body, observer);
    }

    public void redirectInit(String url, RequestBody body, Observer<ResponseBody> observer) {
        // The url must already be absolute, because baseUrl() is not applied here.
        subscribe(mApi.post(url, body), observer);
    }

    public void sendApl(RequestBody body, Observer<ResponseBody> observer) {
        post("sdk/apl", body, observer);
    }

    public void login(RequestBody body, String loginType, Observer<ResponseBody> observer) {
        // A null loginType becomes "", so the Login-Type header is sent empty instead of being
        // left out.
        subscribe(mApi.login(baseUrl() + "sdk/login", loginType == null ? "" : loginType, body), observer);
    }

    public void createOrder(RequestBody body, Observer<ResponseBody> observer) {
        post("sdk/order/create", body, observer);
    }

    public void checkOrderState(RequestBody body, Observer<ResponseBody> observer) {
        post("sdk/order/check", body, observer);
    }

    public void sendRoleInfo(RequestBody body, Observer<ResponseBody> observer) {
        post("sdk/role", body, observer);
    }

    public void adView(RequestBody body, Observer<ResponseBody> observer) {
        post("sdk/ad", body, observer);
    }

    public void openCloseApp(RequestBody body, Observer<ResponseBody> observer) {
        post("sdk/app_time", body, observer);
    }

    private void post(String path, RequestBody body, Observer<ResponseBody> observer) {
        subscribe(mApi.post(baseUrl() + path, body), observer);
    }

    /**
     * Nothing is disposed here; the observer gets the Disposable in onSubscribe if it needs to
     * cancel.
     */
    private static void subscribe(Observable<ResponseBody> observable, Observer<ResponseBody> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private static String baseUrl() {
        String url = AppConfig.sPlatformBaseUrl;
        if (TextUtils.isEmpty(url)) {
            // If no such string resource exists, getIdentifier returns 0 and getString throws.
            url = Utils.getString(Utils.getIdentifier("wy_platform_base_url", "string"));
        }
        // A slash is appended only when missing, so host/api and host/api/ both yield host/api/.
        return url.endsWith("/") ? url : url + "/";
    }
}
