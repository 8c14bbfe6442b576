package stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/** Plain JUnit (no Robolectric): the stand-in server answers over HTTPS through the hosts file and trust store. */
public class StubServerTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.start();
        StubServer.reset();
    }

    private static JSONObject call(String method, String url, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("token", token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static JSONObject post(String url, String token, JSONObject body) throws Exception {
        return call("POST", url, token, body == null ? "" : body.toString());
    }

    @Test
    public void phoneLoginTokensRealNameAndPay() throws Exception {
        JSONObject img = post("https://api.game-sdk.example/captcha/image", null, null);
        assertEquals(0, img.getInt("code"));
        String uuid = img.getJSONObject("data").getString("uuid");
        byte[] png = Base64.getDecoder().decode(img.getJSONObject("data").getString("img"));
        assertEquals((byte) 0x89, png[0]);
        assertEquals(uuid, StubServer.lastCaptchaUuid());

        JSONObject sms = new JSONObject().put("phone", "13800000001").put("uuid", uuid);
        assertEquals(1, post("https://api.game-sdk.example/captcha/sendCodePhone", null, sms.put("captcha", "????")).getInt("code"));
        assertEquals(1, post("https://api.game-sdk.example/captcha/sendCodePhone", null, sms.put("captcha", StubServer.captchaText(uuid))).getInt("code"));
        uuid = post("https://api.game-sdk.example/captcha/image", null, null).getJSONObject("data").getString("uuid");
        sms.put("uuid", uuid).put("captcha", StubServer.captchaText(uuid).toLowerCase());
        assertEquals(0, post("https://api.game-sdk.example/captcha/sendCodePhone", null, sms).getInt("code"));
        String code = StubServer.smsCode("13800000001");
        assertNotNull(code);

        JSONObject login = post("https://api.game-sdk.example/login/phone", null,
                new JSONObject().put("phone", "13800000001").put("smsCode", code));
        assertEquals(0, login.getInt("code"));
        JSONObject data = login.getJSONObject("data");
        assertEquals(1, data.getInt("isRegister"));
        assertEquals(0, data.getInt("age"));
        String token = data.getString("token");

        assertEquals(110, post("https://api.game-sdk.example/switchs/realNameSwitchs", "nope", null).getInt("code"));
        StubServer.setRealNameSwitch(0);
        JSONObject sw = post("https://api.game-sdk.example/switchs/realNameSwitchs", token, null);
        assertEquals(0, sw.getJSONObject("data").getInt("realNameSwitchs"));

        StubServer.expireToken(token);
        assertEquals(110, post("https://api.example/realName/certification", token, null).getInt("code"));
        JSONObject fresh = post("https://api.sdk.example/token/refreshToken", null,
                new JSONObject().put("refreshToken", data.getString("refreshToken")));
        assertEquals(0, fresh.getInt("code"));
        token = fresh.getJSONObject("data").getString("token");
        assertEquals(1, post("https://isp.example/token/refreshToken", null,
                new JSONObject().put("refreshToken", data.getString("refreshToken"))).getInt("code"));

        int year = java.time.LocalDate.now().getYear() - 10;
        JSONObject cert = post("https://api.example/realName/certification", token,
                new JSONObject().put("realName", "Test").put("idCard", "110101" + year + "0101123X"));
        assertEquals(0, cert.getInt("code"));
        assertTrue(cert.getJSONObject("data").getInt("age") >= 9);
        assertEquals(0, cert.getJSONObject("data").getInt("realNameResult"));

        assertEquals("wxpay,alipay", post("https://isp.paysdk.example/switchs/paySwitchs", token, null)
                .getJSONObject("data").getString("paySwitchs"));
        JSONObject prepay = post("https://isp.paysdk.example/pay/prepay/wxpay/MWEB/", token,
                new JSONObject().put("gameOrderNo", "G1").put("amount", "600").put("productName", "Gems"));
        assertTrue(prepay.getJSONObject("data").getString("mweb_url").contains("wx.tenpay.com"));
        JSONObject state = post("https://isp.example/order/gameOrderState", token, new JSONObject().put("gameOrderNo", "G1"));
        assertEquals(0, state.getInt("data"));
        assertTrue(StubServer.markPaid("G1"));
        assertEquals(1, post("https://isp.example/order/gameOrderState", token, new JSONObject().put("gameOrderNo", "G1")).getInt("data"));

        call("GET", "https://ads.sdk.example/trace/ocean?type=onCreateRole&playId=7", null, null);
        Map<String, String> trace = StubServer.traces().get(0);
        assertEquals("GET", trace.get("method"));
        assertEquals("type=onCreateRole&playId=7", trace.get("query"));

        String wx = StubServer.issueWxCode("openid-1");
        JSONObject wxr = call("GET", "https://api.weixin.qq.com/sns/oauth2/access_token?appid=a&secret=s&code=" + wx
                + "&grant_type=authorization_code", null, null);
        assertEquals("openid-1", wxr.getString("openid"));
        assertEquals(40029, call("GET", "https://api.weixin.qq.com/sns/oauth2/access_token?code=" + wx, null, null).getInt("errcode"));

        assertEquals(0, post("https://api.example/info/destroy", token, null).getInt("code"));
        assertTrue(StubServer.accounts().isEmpty());
    }
}
