/*
 * Stand-in for the game's account, pay and trace server (the https://*.example hosts the SDK calls), for
 * WeChat's OAuth token endpoint and for WeChat's H5 pay page (wx.tenpay.com, /cgi-bin/mmpayweb-bin/checkmweb);
 * not the real servers. Test side only, never shipped in the app.
 * HTTPS on 127.0.0.1:443, reached through stubs/hosts and the keystore the build makes (see README.md).
 * It answers from what it is sent and what it stored: accounts it registered, passwords it stored, tokens it
 * issued, captcha and SMS codes it generated, ages computed from ID-card numbers. Its pay side answers unpaid:
 * only markPaid(orderNo), called by a test, marks an order paid.
 * State lives in one map kept in the system properties, so every class loader (plain JUnit, each Robolectric
 * sandbox) sees the same server and the same state; the accessors return plain java.util values.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Every member is static and no instance is ever made. handle runs each request's answer while
 * holding the shared state map's lock, so request handling is serialized across all server
 * threads.
 */
public final class StubServer {
    /**
     * This is the system property key under which the shared state map lives. state() creates the
     * map on first use, and reset() empties it but keeps the same map object.
     */
    private static final String KEY = "stub.server.state";
    /**
     * Access tokens last two hours: 2 × 60 × 60 × 1000 = 7,200,000 ms. issueTokens adds this to
     * the issue time, and answer compares the result with the clock.
     */
    private static final long TOKEN_LIFE_MS = 2 * 60 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Paths whose callers send the "token" header; an unknown or expired token answers code 110. */
    private static final List<String> TOKEN_PATHS = List.of("/switchs/realNameSwitchs", "/realName/certification",
            "/captcha/sendCodePhoneBindPhone", "/account/bindPhone", "/account/updatePassword", "/info/feedback",
            "/info/destroy", "/switchs/paySwitchs", "/pay/prepay/", "/order/gameOrderState");

    private StubServer() {
    }

    // ---- test-facing API ----

    /** Starts the server once per JVM (later calls, from any class loader, do nothing). */
    public static void start() throws Exception {
        // The check and the start share one block synchronized on the shared map, so sandboxes
        // calling at once still bind the port only once.
        Map<String, Object> s = state();
        synchronized (s) {
            if (s.get("server") != null) return;
            // The key store is the one named by the trust-store system properties, with "changeit"
            // as the fallback password. It must also hold the server's private key, because it
            // feeds the KeyManagerFactory below.
            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            // If the trustStore property or its file is missing, this throws before any socket is
            // bound, and start() passes the exception on.
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            // Null trust managers and a null random source let JSSE fall back to its defaults.
            ssl.init(kmf.getKeyManagers(), null, null);
            // A backlog of 0 lets the system choose the length of the connection queue.
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            // A single context on "/" sends every path to handle, and answer does all the routing.
            server.createContext("/", StubServer::handle);
            // Daemon threads let a test JVM exit without stopping the server. The cached pool
            // grows with concurrent requests, though the answers still run one at a time under the
            // state lock.
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            // The server is stored only after server.start() returns, so a failed start leaves
            // "server" unset and a later call tries again.
            s.put("server", server);
        }
    }

    /** Forgets every account, token, code, trace, order and feedback, and restores the default switches. */
    public static void reset() {
        Map<String, Object> s = state();
        synchronized (s) {
            // The running server is the only entry kept, so reset never stops or rebinds it. The
            // next setting() call refills the defaults, because the settings map is then created
            // empty.
            Object server = s.get("server");
            s.clear();
            if (server != null) s.put("server", server);
        }
    }

    /** Accounts by playerId: playerId, account, password, phone, realName, idCard, age. */
    public static Map<String, Map<String, String>> accounts() { return copy(table("accounts")); }
    /** The last SMS code sent to a phone (login or bind), or null. */
    public static String smsCode(String phone) { return get("smsSent", phone); }
    /** The text of the captcha issued under a uuid, or null. */
    public static String captchaText(String uuid) { return get("captchaIssued", uuid); }
    /** The uuid of the captcha issued last, or null. */
    public static String lastCaptchaUuid() { synchronized (state()) { return (String) state().get("lastCaptcha"); } }
    /** Everything trace/ocean received, in order: method, query, body. */
    public static List<Map<String, String>> traces() { return copyList(list("traces")); }
    /** Orders by gameOrderNo: the fields sent, plus payType, playerId, prepayId, paid ("1" once markPaid). */
    public static Map<String, Map<String, String>> orders() { return copy(table("orders")); }
    /** Feedback received, in order: playerId, content. */
    public static List<Map<String, String>> feedback() { return copyList(list("feedback")); }
    /** Marks an order paid; false when the stand-in holds no such order. */
    public static boolean markPaid(String orderNo) {
        // The lock keeps a request from replacing this order while it is being marked. After this,
        // gameOrderState answers data 1 for the order.
        synchronized (state()) {
            Map<String, String> o = table("orders").get(orderNo);
            if (o == null) return false;
            o.put("paid", "1");
            return true;
        }
    }
    /** Expires every access token issued so far. */
    public static void expireAllTokens() { synchronized (state()) { map("tokens").clear(); } }
    /** While true, token/refreshToken refuses every refresh token. */
    public static void setRejectRefresh(boolean reject) { setting("rejectRefresh", String.valueOf(reject)); }
    /** The real-name switch sent with logins: -1 off, 0 optional, 1 required (default 1). */
    public static void setRealNameSwitch(int value) { setting("realNameSwitchs", String.valueOf(value)); }
    /** The pay channels switchs/paySwitchs lists, e.g. "wxpay,alipay" (default) or "" for none. */
    public static void setPaySwitchs(String channels) { setting("paySwitchs", channels); }
    /** Issues a WeChat OAuth code for an openid; /sns/oauth2/access_token swaps it once, and login/jiGuang then logs that openid in. */
    public static String issueWxCode(String openId) { return issue("wxCode", openId); }
    /** Issues a QQ openid, as QQ's sign-in hands it to the app; login/jiGuang logs it in (registering it on first use). */
    public static String issueQqOpenId() { return issue("thirdIds", "qq"); }
    /** The number of the test device's SIM as the carriers know it: login/jiGuang logs each carrier one-key token of the
     *  stand-in carrier SDKs (CM-/CT-/CU- + uuid) in once, as this phone. */
    public static void setSimNumber(String phone) { synchronized (state()) { map("sim").put("number", phone); } }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) {
        try {
            // The raw path and query keep their percent-escapes. param() decodes each value
            // itself, and the /index/ page decodes the whole query when it echoes it.
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            // The body is read in full before the lock is taken, so a slow sender does not hold up
            // other requests.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object reply;
            // answer runs under the state lock, so each request reads and changes state as one
            // step. The helpers lock the same monitor again, which works because Java monitors are
            // reentrant.
            synchronized (state()) {
                reply = answer(ex.getRequestMethod(), path, query == null ? "" : query, body,
                        ex.getRequestHeaders().getFirst("token"));
            }
            // A null reply means no route matched; the answer is then 404 with no body (length
            // -1).
            if (reply == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            // A JSONObject reply is sent as JSON, and any other reply (the HTML strings) as HTML.
            ex.getResponseHeaders().set("Content-Type", reply instanceof JSONObject ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            // Any failure is printed and answered with 500, for example a body that starts with
            // "{" but is not valid JSON. If headers were already sent, sending the 500 throws, and
            // that error is ignored.
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            // close() ends the exchange on every path, including the early 404 return.
            ex.close();
        }
    }

    /**
     * Routes in a fixed order: trace, the WeChat token swap, the static pages, the WeChat pay
     * page, the token check, the JSON API switch, and last prepay. Null means no route matched.
     */
    private static Object answer(String method, String path, String query, String body, String token) throws Exception {
        // Trace requests are logged whatever their method or body, before any JSON parsing, so a
        // non-JSON body is accepted too.
        if (path.startsWith("/trace/ocean")) {
            list("traces").add(new LinkedHashMap<>(Map.of("method", method, "query", query, "body", body)));
            return reply(0, "ok", null);
        }
        if (path.equals("/sns/oauth2/access_token")) {
            // remove makes each issued code good for one swap, so a second request with the same
            // code gets errcode 40029. The openid is then recorded as a known third-party id,
            // which login/jiGuang accepts.
            String openId = map("wxCode").remove(param(query, "code"));
            if (openId == null) return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
            map("thirdIds").put(openId, "WeiXin");
            return new JSONObject().put("access_token", random(32)).put("expires_in", 7200)
                    .put("refresh_token", random(32)).put("openid", openId).put("scope", "snsapi_userinfo");
        }
        // Paths ending in privacy.html get the privacy title; every other /dfs/ path gets the
        // agreement title.
        if (path.startsWith("/dfs/")) {
            return page(path.endsWith("privacy.html") ? "Privacy policy" : "User agreement", "Stand-in page served by the test server.");
        }
        if (path.startsWith("/index/")) {
            return page("Game", "Stand-in game page; query received: " + URLDecoder.decode(query, StandardCharsets.UTF_8));
        }
        if (path.equals("/cgi-bin/mmpayweb-bin/checkmweb")) {
            return "<html><body><script>location.href='weixin://wap/pay?prepayid%3D" + param(query, "prepay_id")
                    + "&package=" + param(query, "package") + "';</script></body></html>";
        }
        // Only a body starting with "{" is parsed. Any other body, including an empty one, becomes
        // an empty object, so every optString call returns "".
        JSONObject in = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
        Map<String, String> me = null;
        // Stored token values have the form "playerId|expiry-ms". A path matching any prefix fails
        // with code 110 when the header is missing or unknown, the expiry has passed, or the
        // account was destroyed; otherwise me is set to that account. For example, "100001|5000"
        // checked at clock 6000 is expired.
        for (String p : TOKEN_PATHS) {
            if (path.startsWith(p)) {
                String t = token == null ? null : map("tokens").get(token);
                if (t == null || Long.parseLong(t.split("\\|")[1]) < System.currentTimeMillis()
                        || (me = table("accounts").get(t.split("\\|")[0])) == null) {
                    return reply(110, "token invalid or expired", null);
                }
            }
        }
        // Every case below that reads me is a token path, so me is set whenever those cases run.
        switch (path) {
            case "/login/createAccount": {
                // optString returns "" for a missing key, so a missing field is refused just like
                // an empty one.
                String name = in.optString("account"), pw = in.optString("password");
                if (name.isEmpty() || pw.isEmpty()) return reply(1, "account and password required", null);
                if (map("byName").containsKey(name)) return reply(1, "account already exists", null);
                // isRegister is 1 for a newly created account and 0 for an existing one.
                return login(newAccount(name, pw, ""), 1);
            }
            case "/login/playerAccount": {
                String id = map("byName").get(in.optString("account"));
                Map<String, String> a = id == null ? null : table("accounts").get(id);
                // Accounts made by phone, one-key or third-party login have an empty password, so
                // no password, not even an empty one, logs them in here.
                if (a == null || a.get("password").isEmpty() || !a.get("password").equals(in.optString("password"))) {
                    return reply(1, "wrong account or password", null);
                }
                return login(a, 0);
            }
            case "/login/touristCreate": {
                String name;
                // 100000 + nextInt(900000) spans guest100000 to guest999999. Names are drawn until
                // a free one turns up.
                do {
                    name = "guest" + (100000 + RANDOM.nextInt(900000));
                } while (map("byName").containsKey(name));
                // The guest gets a random password of 8 hex characters. It is returned with the
                // login data so the client can later sign in by account name.
                Map<String, String> a = newAccount(name, random(8), "");
                JSONObject r = login(a, 1);
                r.getJSONObject("data").put("account", name).put("password", a.get("password"));
                return r;
            }
            case "/captcha/image": {
                String uuid = random(32);
                StringBuilder text = new StringBuilder();
                // Builds four characters, each picked by nextInt(32) from a 32-character alphabet,
                // so every index can be chosen.
                for (int i = 0; i < 4; i++) text.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
                // The text is kept twice. The "captcha" entry is used up by sendCodePhone, while
                // "captchaIssued" stays for captchaText() in tests.
                map("captcha").put(uuid, text.toString());
                map("captchaIssued").put(uuid, text.toString());
                state().put("lastCaptcha", uuid);
                return reply(0, "ok", new JSONObject().put("uuid", uuid).put("img", png(text.toString())));
            }
            case "/captcha/sendCodePhone": {
                // remove makes each captcha single-use, even when the answer is wrong. The
                // comparison ignores case.
                String expected = map("captcha").remove(in.optString("uuid"));
                if (expected == null || !expected.equalsIgnoreCase(in.optString("captcha"))) {
                    return reply(1, "wrong captcha", null);
                }
                return sendSms(in.optString("phone"));
            }
            // The bind-phone SMS needs a valid token but no captcha.
            case "/captcha/sendCodePhoneBindPhone":
                return sendSms(in.optString("phone"));
            case "/login/phone": {
                String phone = in.optString("phone");
                // A phone with no account is registered on its first SMS login. The phone number
                // becomes the account name, and the account has no password.
                if (!checkSms(phone, in.optString("smsCode"))) return reply(1, "wrong SMS code", null);
                String id = map("byPhone").get(phone);
                return id != null ? login(table("accounts").get(id), 0) : login(newAccount(phone, "", phone), 1);
            }
            case "/login/jiGuang": {
                String oneKey = in.optString("jiGuangToken");
                String phone = null;
                // A carrier token must be CM-, CT- or CU- followed by 36 characters of hex and
                // dashes. put returns null only for an unused token, so each token logs in once,
                // as the number set by setSimNumber. A reused token, or no number set, leaves
                // phone null.
                if (oneKey.matches("C[MTU]-[0-9a-f-]{36}") && map("carrierTokens").put(oneKey, "used") == null) {
                    phone = map("sim").get("number");
                }
                // If no carrier login applies, the value may be a third-party id from a WeChat
                // code swap or from issueQqOpenId. The id itself is the account name, so the same
                // id logs the same account in each time.
                if (phone == null && map("thirdIds").containsKey(oneKey)) {
                    String id = map("byName").get(oneKey);
                    return id != null ? login(table("accounts").get(id), 0) : login(newAccount(oneKey, "", ""), 1);
                }
                if (phone == null) return reply(1, "invalid jiGuangToken", null);
                String id = map("byPhone").get(phone);
                JSONObject r = id != null ? login(table("accounts").get(id), 0) : login(newAccount(phone, "", phone), 1);
                // The account field of the reply is replaced by the phone number, even for an
                // account registered under another name.
                r.getJSONObject("data").put("account", phone);
                return r;
            }
            case "/token/refreshToken": {
                // Each refresh token is removed when used, even if the refresh is then refused
                // because of setRejectRefresh or a destroyed account. Access tokens issued earlier
                // stay valid until they expire.
                String id = map("refresh").remove(in.optString("refreshToken"));
                if (id == null || Boolean.parseBoolean(setting("rejectRefresh")) || !table("accounts").containsKey(id)) {
                    return reply(1, "refresh token invalid", null);
                }
                JSONObject data = new JSONObject();
                issueTokens(id, data);
                return reply(0, "ok", data);
            }
            case "/switchs/realNameSwitchs":
                return reply(0, "ok", realName(me, new JSONObject()));
            case "/realName/certification": {
                // Upper-casing lets a lower-case x check character pass birthDate's pattern.
                String idCard = in.optString("idCard").toUpperCase();
                LocalDate birth = birthDate(idCard);
                if (in.optString("realName").trim().isEmpty() || birth == null) {
                    return reply(1, "invalid name or ID-card number", null);
                }
                me.put("realName", in.optString("realName"));
                me.put("idCard", idCard);
                // Age counts whole years up to today, so someone one day short of 18 gets 17, and
                // realNameResult becomes 0.
                me.put("age", String.valueOf(Period.between(birth, LocalDate.now()).getYears()));
                return reply(0, "ok", realName(me, new JSONObject()));
            }
            case "/account/bindPhone": {
                String phone = in.optString("phone");
                if (!checkSms(phone, in.optString("smsCode"))) return reply(1, "wrong SMS code", null);
                String other = map("byPhone").get(phone);
                // Binding the number this account already has is allowed. The old number's index
                // entry is removed first, so the account keeps only one phone entry.
                if (other != null && !other.equals(me.get("playerId"))) return reply(1, "phone already bound", null);
                map("byPhone").remove(me.get("phone"));
                me.put("phone", phone);
                map("byPhone").put(phone, me.get("playerId"));
                return reply(0, "ok", null);
            }
            case "/account/updatePassword":
                // An account with an empty password can set one only by sending an empty
                // oldPassword.
                if (!me.get("password").equals(in.optString("oldPassword"))) return reply(1, "wrong old password", null);
                if (in.optString("newPassword").isEmpty()) return reply(1, "new password required", null);
                me.put("password", in.optString("newPassword"));
                return reply(0, "ok", null);
            case "/info/feedback":
                list("feedback").add(new LinkedHashMap<>(Map.of("playerId", me.get("playerId"), "content", in.optString("content"))));
                return reply(0, "ok", null);
            case "/info/destroy": {
                // Removes the account and its name, phone, access-token and refresh-token entries.
                // Orders, feedback and traces keep the playerId.
                String id = me.get("playerId");
                table("accounts").remove(id);
                map("byName").values().remove(id);
                map("byPhone").values().remove(id);
                // Matching on the id followed by "|" keeps player 100001 from also matching the
                // tokens of player 1000011.
                map("tokens").values().removeIf(v -> v.startsWith(id + "|"));
                map("refresh").values().removeIf(id::equals);
                return reply(0, "ok", null);
            }
            case "/switchs/paySwitchs":
                return reply(0, "ok", new JSONObject().put("paySwitchs", setting("paySwitchs")));
            case "/order/gameOrderState": {
                // The order number comes from a JSON gameOrderNo field; failing that, the whole
                // trimmed body is taken as plain text.
                String no = in.has("gameOrderNo") ? in.optString("gameOrderNo") : body.trim();
                Map<String, String> o = table("orders").get(no);
                // data is 1 once markPaid has run for the order and 0 before. An unknown order
                // gets code 1 with data 0.
                if (o == null) return new JSONObject().put("code", 1).put("msg", "no such order").put("data", 0);
                return new JSONObject().put("code", 0).put("msg", "ok").put("data", Integer.parseInt(o.get("paid")));
            }
            default:
                break;
        }
        if (path.startsWith("/pay/prepay/")) {
            // Takes the third segment after the leading slash: "/pay/prepay/wxpay" splits into "",
            // pay, prepay, wxpay, so index 3 is the channel.
            String type = path.split("/")[3];
            String no = in.optString("gameOrderNo");
            // The channel must be wxpay or alipay and must appear in the paySwitchs setting.
            // contains is a substring test on the comma list, so "wxpay,alipay" opens both
            // channels and "" closes both.
            if (!(type.equals("wxpay") || type.equals("alipay")) || !setting("paySwitchs").contains(type)) {
                return reply(1, "pay channel closed", null);
            }
            if (no.isEmpty()) return reply(1, "gameOrderNo required", null);
            Map<String, String> old = table("orders").get(no);
            // A paid order number cannot be prepaid again. An unpaid one is replaced, with a new
            // prepayId and paid reset to 0.
            if (old != null && old.get("paid").equals("1")) return reply(1, "order already paid", null);
            Map<String, String> o = new LinkedHashMap<>();
            // Every field sent is copied as text. The server fields set below then overwrite any
            // sent fields with the same names.
            for (java.util.Iterator<String> k = in.keys(); k.hasNext(); ) {
                String key = k.next();
                o.put(key, in.optString(key));
            }
            // The prepay id is "wx" plus 28 hex characters, 30 characters in all.
            String prepayId = "wx" + random(28);
            o.put("payType", type);
            o.put("playerId", me.get("playerId"));
            o.put("prepayId", prepayId);
            o.put("paid", "0");
            table("orders").put(no, o);
            JSONObject data = new JSONObject();
            if (type.equals("wxpay")) {
                data.put("mweb_url", "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=" + prepayId
                        + "&package=" + (1000000000L + RANDOM.nextInt(1000000000))).put("body", o.get("productName"));
            } else {
                // For alipay, body is a URL-encoded form. out_trade_no is the prepay id, and
                // total_amount and subject are the order's amount and productName, each empty when
                // not sent.
                data.put("mweb_url", "").put("body", "out_trade_no=" + enc(prepayId) + "&total_amount=" + enc(o.get("amount"))
                        + "&subject=" + enc(o.get("productName")) + "&product_code=QUICK_WAP_WAY");
            }
            return reply(0, "ok", data);
        }
        return null;
    }

    // ---- accounts, tokens, codes ----

    private static Map<String, String> newAccount(String name, String password, String phone) {
        // Ids count up from the nextId setting: the first account after a reset is 100001, the
        // next 100002.
        int next = Integer.parseInt(setting("nextId")) + 1;
        setting("nextId", String.valueOf(next));
        String id = String.valueOf(next);
        Map<String, String> a = new LinkedHashMap<>();
        a.put("playerId", id);
        a.put("account", name);
        a.put("password", password);
        a.put("phone", phone);
        a.put("realName", "");
        a.put("idCard", "");
        a.put("age", "0");
        table("accounts").put(id, a);
        map("byName").put(name, id);
        // Only a non-empty phone is indexed, so accounts without a phone never share a byPhone
        // entry.
        if (!phone.isEmpty()) map("byPhone").put(phone, id);
        return a;
    }

    private static JSONObject login(Map<String, String> a, int isRegister) throws Exception {
        // The timestamp is in seconds. sign is the MD5 hex of playerId, timestamp, age and a fixed
        // key joined together; for example, player 100001 at time 1000 with age 0 hashes
        // "10000110000stub-sign-key".
        long timestamp = System.currentTimeMillis() / 1000;
        JSONObject data = new JSONObject().put("playerId", a.get("playerId")).put("account", a.get("account"))
                .put("timestamp", timestamp).put("isRegister", isRegister)
                .put("sign", md5(a.get("playerId") + timestamp + a.get("age") + "stub-sign-key"));
        // Each login issues a new token pair, and pairs issued earlier stay valid.
        issueTokens(a.get("playerId"), data);
        return reply(0, "ok", realName(a, data));
    }

    private static void issueTokens(String playerId, JSONObject data) throws Exception {
        String token = random(32), refresh = random(32);
        // The value has the form "playerId|expiry-ms" that answer's token check splits on the bar.
        map("tokens").put(token, playerId + "|" + (System.currentTimeMillis() + TOKEN_LIFE_MS));
        map("refresh").put(refresh, playerId);
        data.put("token", token).put("refreshToken", refresh);
    }

    /** age (0 until certified), the real-name switch, and realNameResult (0 for a certified minor, else 1). */
    private static JSONObject realName(Map<String, String> a, JSONObject data) throws Exception {
        // For example, age 17 gives realNameResult 0, while an uncertified 0 or an adult 18 gives
        // 1.
        int age = Integer.parseInt(a.get("age"));
        return data.put("age", age).put("realNameSwitchs", Integer.parseInt(setting("realNameSwitchs")))
                .put("realNameResult", age > 0 && age < 18 ? 0 : 1);
    }

    /** The birth date of an 18-character ID-card number (17 digits and a digit or X), or null. */
    private static LocalDate birthDate(String idCard) {
        // Characters 7 to 14 (substring 6 to 14) are read as the birth date in yyyyMMdd form. An
        // impossible date fails to parse and a future date is refused; both give null.
        if (!idCard.matches("\\d{17}[\\dX]")) return null;
        try {
            LocalDate d = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return d.isAfter(LocalDate.now()) ? null : d;
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject sendSms(String phone) throws Exception {
        // Only 11-digit numbers that start with 1 are accepted.
        if (!phone.matches("1\\d{10}")) return reply(1, "invalid phone number", null);
        // %06d pads with zeros, so 42 becomes 000042. The code stays in "sms" until used and in
        // "smsSent" for tests.
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        map("sms").put(phone, code);
        map("smsSent").put(phone, code);
        return reply(0, "ok", null);
    }

    private static boolean checkSms(String phone, String code) {
        // An empty code never matches. A matching code is removed, so it works once, while a wrong
        // try leaves it valid.
        boolean ok = !code.isEmpty() && code.equals(map("sms").get(phone));
        if (ok) map("sms").remove(phone);
        return ok;
    }

    private static String png(String text) throws Exception {
        // Draws the text dark grey on a white 100×40 image and returns the PNG as Base64, which
        // the client receives in the img field.
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(text, 12, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    // ---- helpers ----

    private static JSONObject reply(int code, String msg, JSONObject data) throws Exception {
        // Every JSON API answer has code, msg and data, and a null data becomes an empty object
        // rather than JSON null.
        return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? new JSONObject() : data);
    }

    private static String page(String title, String text) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    /**
     * Returns the decoded value of the first name=value pair, or "" when the name is absent.
     * Testing for the prefix with "=" keeps "code" from matching a "codex" pair.
     */
    private static String param(String query, String name) {
        for (String kv : query.split("&")) {
            if (kv.startsWith(name + "=")) return URLDecoder.decode(kv.substring(name.length() + 1), StandardCharsets.UTF_8);
        }
        return "";
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    /**
     * Appends one hex digit from nextInt(16) at a time, so the result has exactly hexChars
     * characters.
     */
    private static String random(int hexChars) {
        StringBuilder b = new StringBuilder();
        while (b.length() < hexChars) b.append(Integer.toHexString(RANDOM.nextInt(16)));
        return b.toString();
    }

    private static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    /**
     * Stores a new 32-hex key in the named map: issueWxCode maps the code to an openid, and
     * issueQqOpenId maps the openid to "qq".
     */
    private static String issue(String kind, String value) {
        String t = random(32);
        synchronized (state()) {
            map(kind).put(t, value);
        }
        return t;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> state() {
        // The map is created on first use and placed in the JVM-wide system properties, so every
        // class loader finds the same instance.
        return (Map<String, Object>) System.getProperties().computeIfAbsent(KEY, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, String>> table(String name) {
        synchronized (state()) {
            // The cast is unchecked, so each state name must always be read through the same one
            // of table, map or list, or a later cast fails.
            return (Map<String, Map<String, String>>) state().computeIfAbsent(name, k -> new LinkedHashMap<>());
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> map(String name) {
        synchronized (state()) {
            return (Map<String, String>) state().computeIfAbsent(name, k -> new LinkedHashMap<>());
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> list(String name) {
        synchronized (state()) {
            return (List<Map<String, String>>) state().computeIfAbsent(name, k -> new ArrayList<>());
        }
    }

    private static String get(String name, String key) {
        synchronized (state()) {
            return map(name).get(key);
        }
    }

    private static String setting(String name) {
        synchronized (state()) {
            Map<String, String> s = map("settings");
            // An empty settings map means first use or a reset, so the defaults are written before
            // the read.
            if (s.isEmpty()) {
                s.put("realNameSwitchs", "1");
                s.put("paySwitchs", "wxpay,alipay");
                s.put("rejectRefresh", "false");
                s.put("nextId", "100000"); // 6-digit playerIds: the app saves an account row (SdkUtils.saveAccountInfo) only for an openId of 6-12 characters
            }
            return s.get(name);
        }
    }

    private static void setting(String name, String value) {
        synchronized (state()) {
            // Reading first writes the defaults, so setting one value does not leave the other
            // settings missing.
            setting(name);
            map("settings").put(name, value);
        }
    }

    /**
     * Copies each row under the lock, so tests get a snapshot that later requests cannot change.
     */
    private static Map<String, Map<String, String>> copy(Map<String, Map<String, String>> m) {
        synchronized (state()) {
            Map<String, Map<String, String>> c = new LinkedHashMap<>();
            m.forEach((k, v) -> c.put(k, new LinkedHashMap<>(v)));
            return c;
        }
    }

    private static List<Map<String, String>> copyList(List<Map<String, String>> l) {
        synchronized (state()) {
            List<Map<String, String>> c = new ArrayList<>();
            l.forEach(v -> c.add(new LinkedHashMap<>(v)));
            return c;
        }
    }
}
