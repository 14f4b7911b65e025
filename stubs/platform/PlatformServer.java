/*
 * Stand-in for the SDK's platform server (the host behind the wy_platform_base_url setting). Not the real
 * service: a small JDK HTTP server on 127.0.0.1 that keeps users, tokens, orders and roles in memory, makes up
 * ids and tokens per request, checks signatures (secret from its config), passwords (MD5, as the SDK stores
 * them) and tokens, and answers the JSON the SDK reads. As a billing stand-in every order stays unpaid until a
 * test calls markPaid(orderId).
 */
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformServer {

    /** Init config answered by /sdk/init (mutable; tests change it before init). */
    public static class Config {
        public String secret = "secret";
        public boolean guest = true, register = true, mobile = false, weixin = true, oneClick = false;
        public String logo = "", oneClickKey = "", oneClickAgreement = "", floatDisable = "0", serviceQq = "10000",
                wxAppId = "wx0", h5GameUrl = "", jumpLink = "", env = "", mqttBroker = "";
        /** When set, /sdk/init answers "redirect" with this URL (any other path ending in "init" answers normally). */
        public String redirectUrl;
        /** When set, init answers status "error" with this errmsg. */
        public String initErrmsg;
    }

    /** One request as it arrived. */
    public static class Request {
        public final String path;
        public final JsonObject json;

        Request(String path, JsonObject json) {
            this.path = path;
            this.json = json;
        }

        public String get(String key) {
            return str(json, key);
        }

        @Override
        public String toString() {
            return path + " " + json;
        }
    }

    static class User {
        String id, name, pwdMd5;
    }

    private final HttpServer server;
    private final Config config = new Config();
    private final Random random = new Random();
    private final Map<String, User> users = new ConcurrentHashMap<>();          // uid -> user
    private final Map<String, String> keys = new ConcurrentHashMap<>();         // wx/phone/oauth key -> uid
    private final Map<String, String> tokens = new ConcurrentHashMap<>();       // token -> uid
    private final Map<String, String> oneClickTokens = new ConcurrentHashMap<>(); // token -> phone
    private final Map<String, String> orders = new ConcurrentHashMap<>();       // order id -> pay_status
    private final Map<String, JsonObject> roles = new ConcurrentHashMap<>();    // uid -> role
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private volatile List<String> loginActions = Collections.emptyList();

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        PlatformServer s = new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        s.start();
        System.out.println("platform stand-in at " + s.baseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Config config() {
        return config;
    }

    /** Actions sent with every login answer, e.g. "mobile", "real_name_must" (suffix _must = force "1"). */
    public void setLoginActions(String... types) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, types);
        loginActions = list;
    }

    public void markPaid(String orderId) {
        orders.replace(orderId, "1");
    }

    /** A one-click token (as the number-auth service hands out) that a fast login "6" accepts. */
    public String issueOneClickToken(String phone) {
        String token = "oc-" + UUID.randomUUID();
        oneClickTokens.put(token, phone);
        return token;
    }

    public JsonObject findRole(String uid) {
        return roles.get(uid);
    }

    public List<Request> requests() {
        return requests;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                if (path.startsWith("/pay/")) {
                    String id = path.substring(5);
                    reply(ex, "text/html", "<html><body><p>订单 " + id + "</p>"
                            + "<a id=\"wx\" href=\"weixin://wap/pay?order=" + id + "\">微信支付</a><br/>"
                            + "<a id=\"back\" href=\"" + baseUrl() + "return_game\">返回游戏</a></body></html>");
                } else {
                    reply(ex, "text/html", "<html><body>return_game</body></html>");
                }
                return;
            }
            JsonObject body = JsonParser.parseString(read(ex.getRequestBody())).getAsJsonObject();
            requests.add(new Request(path, body));
            JsonObject out;
            if (!sign(body, config.secret).equals(str(body, "sign"))) {
                out = status("error", "sign error");
            } else if (path.equals("/sdk/login")) {
                out = login(body);
            } else if (path.equals("/sdk/order/create")) {
                out = createOrder(body);
            } else if (path.equals("/sdk/order/check")) {
                out = checkOrder(body);
            } else if (path.equals("/sdk/role")) {
                out = role(body);
            } else if (path.endsWith("init")) {
                out = init(path);
            } else if (path.equals("/sdk/apl") || path.equals("/sdk/ad") || path.equals("/sdk/app_time")) {
                out = status("ok", "");
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            reply(ex, "application/json", out.toString());
        } catch (RuntimeException e) {
            reply(ex, "application/json", status("error", "bad request: " + e).toString());
        }
    }

    private JsonObject init(String path) {
        Config c = config;
        if (c.redirectUrl != null && path.equals("/sdk/init")) {
            JsonObject out = status("redirect", "");
            out.addProperty("url", c.redirectUrl);
            return out;
        }
        if (c.initErrmsg != null) {
            return status("error", c.initErrmsg);
        }
        JsonObject login = new JsonObject();
        skin(login, c.guest, "guest", "游客登录");
        skin(login, c.register, "register", "账号登录");
        skin(login, c.mobile, "mobile", "手机登录");
        skin(login, c.weixin, "weixin", "微信登录");
        skin(login, c.oneClick, "one_click", "一键登录");
        JsonObject skin = new JsonObject();
        skin.addProperty("logo", c.logo);
        skin.add("login", login);
        JsonObject adaption = new JsonObject();
        adaption.add("skin", skin);
        JsonObject config = new JsonObject();
        config.addProperty("one_click_key", c.oneClickKey);
        config.addProperty("one_click_agreement", c.oneClickAgreement);
        config.addProperty("float_disable", c.floatDisable);
        config.addProperty("service_qq", c.serviceQq);
        config.addProperty("wx_app_id", c.wxAppId);
        config.addProperty("h5_game_url", c.h5GameUrl);
        config.addProperty("jump_link", c.jumpLink);
        config.addProperty("env", c.env);
        config.addProperty("mqtt_broker", c.mqttBroker);
        config.add("adaption", adaption);
        JsonObject out = status("ok", "");
        out.add("config", config);
        return out;
    }

    private static void skin(JsonObject login, boolean shown, String key, String text) {
        if (shown) {
            JsonObject item = new JsonObject();
            item.addProperty("img_url", "");
            item.addProperty("text", text);
            item.addProperty("text_color", "#FFFFFF");
            login.add(key, item);
        }
    }

    private synchronized JsonObject login(JsonObject body) {
        String type = str(body, "login_type"), uid = str(body, "uid"), token = str(body, "token");
        User user;
        String password = "";
        boolean created = false;
        switch (type) {
            case "1": // 游客: 无 uid 注册新账号, 有 uid 则 uid/token 必须匹配
                if (uid.isEmpty()) {
                    password = randomDigits(8);
                    user = newUser("wy" + randomDigits(8), password);
                    created = true;
                } else if (users.containsKey(uid) && uid.equals(tokens.get(token))) {
                    user = users.get(uid);
                } else {
                    return status("relogin", "登录已失效, 请重新登录");
                }
                break;
            case "4": // 账号 + token (+ 密码)
                user = uid.isEmpty() ? byName(str(body, "account")) : users.get(uid);
                if (user == null) {
                    return status("error", "账号不存在");
                }
                String pwd = str(body, "pwd");
                if (!pwd.isEmpty() && !pwd.equals(user.pwdMd5)) {
                    return status("error", "密码错误");
                }
                if (!user.id.equals(tokens.get(token))) {
                    return status("error", "token 已失效, 请重新登录");
                }
                break;
            case "5": // 微信 code
            case "6": // 一键登录 token
            case "0": // oauth (appid, uid)
                String key;
                if (type.equals("5")) {
                    key = str(body, "wx_code").isEmpty() ? null : "wx:" + str(body, "wx_code");
                } else if (type.equals("6")) {
                    String phone = oneClickTokens.remove(str(body, "one_click_token"));
                    key = phone == null ? null : "phone:" + phone;
                } else {
                    JsonObject oauth = body.getAsJsonObject("oauth");
                    String appid = oauth == null ? "" : str(oauth.getAsJsonObject("app"), "id");
                    String ouid = oauth == null ? "" : str(oauth.getAsJsonObject("user"), "id");
                    key = ouid.isEmpty() ? null : "oauth:" + appid + ":" + ouid;
                }
                if (key == null) {
                    return status("error", "登录凭证无效");
                }
                user = keys.containsKey(key) ? users.get(keys.get(key)) : null;
                if (user == null) {
                    password = randomDigits(8);
                    user = newUser("wy" + randomDigits(8), password);
                    keys.put(key, user.id);
                    created = true;
                }
                break;
            default:
                return status("error", "不支持的登录方式 " + type);
        }
        String newToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(newToken, user.id);
        JsonObject u = new JsonObject();
        u.addProperty("id", user.id);
        u.addProperty("token", newToken);
        u.addProperty("name", user.name);
        u.addProperty("password", password);
        u.addProperty("created", created ? "1" : "0");
        JsonArray actions = new JsonArray();
        for (String a : loginActions) {
            JsonObject action = new JsonObject();
            boolean must = a.endsWith("_must");
            action.addProperty("type", must ? a.substring(0, a.length() - 5) : a);
            action.addProperty("force", must ? "1" : "0");
            actions.add(action);
        }
        JsonObject out = status("ok", "");
        out.add("user", u);
        out.add("actions", actions);
        return out;
    }

    private JsonObject createOrder(JsonObject body) {
        if (tokens.get(str(body, "token")) == null) {
            return status("error", "请先登录");
        }
        String id = "WY" + System.currentTimeMillis() + randomDigits(4);
        orders.put(id, "0");
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("pay_url", baseUrl() + "pay/" + id);
        JsonObject out = status("ok", "");
        out.add("order", order);
        return out;
    }

    private JsonObject checkOrder(JsonObject body) {
        String id = str(body, "order_id");
        String payStatus = orders.get(id);
        if (payStatus == null) {
            return status("error", "订单不存在");
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("pay_status", payStatus);
        JsonObject out = status("ok", "");
        out.add("order", order);
        return out;
    }

    private JsonObject role(JsonObject body) {
        String uid = tokens.get(str(body, "token"));
        if (uid == null || !body.has("role")) {
            return status("error", "请先登录");
        }
        roles.put(uid, body.getAsJsonObject("role"));
        return status("ok", "");
    }

    /** Ids are sequential: users are never removed, so size() never repeats. */
    private synchronized User newUser(String name, String password) {
        User user = new User();
        user.id = String.valueOf(100000 + users.size());
        user.name = name;
        user.pwdMd5 = md5(password);
        users.put(user.id, user);
        return user;
    }

    private User byName(String name) {
        for (User u : users.values()) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    private String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static JsonObject status(String status, String errmsg) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("errmsg", errmsg);
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** Same rule as the SDK: MD5 of the sorted top-level string fields "k=v&..." followed by the secret. */
    static String sign(JsonObject body, String secret) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getKey().equals("sign") && e.getValue().isJsonPrimitive()) {
                sorted.put(e.getKey(), e.getValue().getAsString());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb.append(secret).toString());
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
