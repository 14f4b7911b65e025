/*
 * Builds the signed JSON request body for each platform call. Every generate method starts from
 * common(), which holds the app, package, channel, device and session fields plus the current
 * time. It then adds call-specific fields, either one by one or by flattening a request bean with
 * merge. Finally build() appends sign and wraps the JSON as an application/json RequestBody. Most
 * values pass through n(), so null arrives as an empty string and still takes part in the
 * signature.
 */
package com.lorlenix.wygamesdk.utils;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lorlenix.wygamesdk.bean.req.ReqCreateOrder.ReqCreateOrderOrder;
import com.lorlenix.wygamesdk.bean.req.ReqCreateOrder.ReqCreateOrderUser;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.wygamesdk.bean.req.ReqSendRoleInfo.ReqSendRoleInfoBody;
import com.lorlenix.wygamesdk.bean.req.ReqSendRoleInfo.ReqSendRoleInfoRole;
import com.lorlenix.wygamesdk.bean.req.ReqSendRoleInfo.ReqSendRoleInfoUser;
import com.lorlenix.wygamesdk.config.AppConfig;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 请求参数: JSON 请求体 = 公共字段 + 各接口字段 + sign.
 * sign = MD5(按 key 排序的顶层字符串字段 "k=v" 以 "&" 连接 + AppConfig.WY_APP_SECRET).
 */
public class ParamsUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static ParamsUtils sInstance;

    /**
     * Creates the shared instance on first use; synchronized so two threads cannot both see null
     * and build two.
     */
    public static synchronized ParamsUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ParamsUtils();
        }
        return sInstance;
    }

    public RequestBody generateInitParams() {
        return build(common());
    }

    /**
     * Same content as the init body: only the common fields plus sign.
     */
    public RequestBody generateSendAplParams() {
        return build(common());
    }

    public RequestBody generateLoginParams(String uid, String token, String account, String pwd, String loginType,
                                           String phone, String smsCode, String wxCode, String oneClickToken,
                                           ReqLoginOauth oauth) {
        JsonObject json = common();
        // uid and token are written again here, replacing the values common() took from AppConfig,
        // because a JsonObject keeps one value per key.
        json.addProperty("uid", n(uid));
        // An empty token falls back to the session token, so the body then carries the same token
        // common() would have written.
        json.addProperty("token", TextUtils.isEmpty(token) ? n(AppConfig.sCurrentToken) : token);
        json.addProperty("account", n(account));
        json.addProperty("pwd", n(pwd));
        json.addProperty("login_type", n(loginType));
        json.addProperty("phone", n(phone));
        json.addProperty("sms_code", n(smsCode));
        json.addProperty("wx_code", n(wxCode));
        json.addProperty("one_click_token", n(oneClickToken));
        // oauth becomes a nested object, and as a non-primitive it is left out of the signature.
        if (oauth != null) {
            json.add("oauth", tree(oauth));
        }
        return build(json);
    }

    public RequestBody generateCreateOrderParams(PaymentInfo p) {
        // merge copies each top-level field the bean produces over the common fields; any that are
        // objects or arrays are not signed.
        ReqCreateOrderBody body = new ReqCreateOrderBody(new ReqCreateOrderOrder(p.getServerId(), p.getSubject(),
                p.getSubjectId(), p.getRoleId(), p.getRoleLevel(), p.getRoleName(), p.getCpBillNo(),
                p.getOrderAmount(), p.getExtraInfo()), new ReqCreateOrderUser(p.getUid()));
        return build(merge(common(), body));
    }

    public RequestBody generateCheckOrderStateParams(String orderId) {
        JsonObject json = common();
        json.addProperty("order_id", n(orderId));
        return build(json);
    }

    public RequestBody generateSendRoleInfoParams(RoleInfo r) {
        ReqSendRoleInfoBody body = new ReqSendRoleInfoBody(new ReqSendRoleInfoRole(r.getGameServerId(),
                r.getRoleLev(), r.getRoleName(), r.getRoleId(), r.getExtend()), new ReqSendRoleInfoUser(r.getUid()));
        return build(merge(common(), body));
    }

    public RequestBody generateAdViewParams(String uid, String type, String count, String time, String remark) {
        JsonObject json = common();
        json.addProperty("uid", n(uid));
        json.addProperty("type", n(type));
        json.addProperty("count", n(count));
        json.addProperty("time", n(time));
        json.addProperty("remark", n(remark));
        return build(json);
    }

    public RequestBody generateOpenCloseAppParams(String openTime, String closeTime) {
        JsonObject json = common();
        json.addProperty("open_time", n(openTime));
        json.addProperty("close_time", n(closeTime));
        return build(json);
    }

    /**
     * A new object is built per request, so time is the moment this body is created, in epoch
     * milliseconds as text.
     */
    private JsonObject common() {
        AppInfoUtils info = AppInfoUtils.getInstance();
        JsonObject json = new JsonObject();
        json.addProperty("app_id", n(AppConfig.WY_APP_ID));
        json.addProperty("package_id", n(info.getWyPackageId()));
        json.addProperty("campaign_id", n(info.getWyCampaignId()));
        json.addProperty("channel_id", n(info.getChannelId()));
        json.addProperty("sdk_version", Utils.WKSDK_VERSION);
        json.addProperty("device", n(AppConfig.sDeviceInfo));
        // A null session value is sent as "", so these keys are always present.
        json.addProperty("uid", n(AppConfig.sCurrentUid));
        json.addProperty("token", n(AppConfig.sCurrentToken));
        json.addProperty("time", String.valueOf(System.currentTimeMillis()));
        return json;
    }

    /**
     * Copies each top-level entry of the bean's JSON onto json, overwriting common keys of the
     * same name, and returns the object it was given. Gson leaves out null bean fields by default,
     * so those never overwrite anything.
     */
    private static JsonObject merge(JsonObject json, Object bean) {
        for (Map.Entry<String, JsonElement> e : tree(bean).getAsJsonObject().entrySet()) {
            json.add(e.getKey(), e.getValue());
        }
        return json;
    }

    private static JsonElement tree(Object bean) {
        // Serializes the bean with Gson and parses the text back into a tree.
        return JsonUtils.jsonToObject(JsonUtils.toJson(bean), JsonElement.class);
    }

    private static RequestBody build(JsonObject json) {
        // The digest is computed before sign is added, and sign() skips any existing sign key, so
        // it covers exactly the other primitive fields.
        json.addProperty("sign", sign(json, AppConfig.WY_APP_SECRET));
        return RequestBody.create(JSON, json.toString());
    }

    /**
     * 签名: 顶层字符串字段按 key 排序拼成 k=v&k=v, 末尾接 secret, 取 MD5.
     */
    public static String sign(JsonObject json, String secret) {
        // TreeMap orders keys with String.compareTo, so app_id comes before campaign_id, which
        // comes before uid.
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            // Nested objects, arrays and JSON nulls are skipped; numbers and booleans are signed
            // in their string form.
            if (!"sign".equals(e.getKey()) && e.getValue().isJsonPrimitive()) {
                sorted.put(e.getKey(), e.getValue().getAsString());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            // There is no & before the first pair, and the secret is appended directly after the
            // last value.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        // Example: for {app_id:"7", time:"5"} and secret S, the hashed text is app_id=7&time=5S.
        return EncryptUtils.encryptMD5ToString(sb.append(secret).toString());
    }

    /**
     * Maps null to "" so addProperty writes a string instead of a JSON null, which sign() would
     * leave out.
     */
    private static String n(String s) {
        return s == null ? "" : s;
    }
}
