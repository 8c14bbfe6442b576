/*
 * Exercises paying from the game page. setUp starts MainActivity, agrees to privacy, grants
 * permissions and stores a logged-in account. pay then calls the page's JavaScript bridge with a
 * pay action, which opens PayActivity once the channel switches are known. choose taps a channel
 * row, which creates an order on StubServer and opens PayWebActivity on that channel's page.
 * payInApp hands the page's pay-app URL over and comes back, after which the tests wait for the
 * PayQueryThread checks. Every outcome reaches the game page as a javascript: URL loaded into
 * MainActivity's WebView, and lastJs reads the last one back.
 */
package com.caltetro.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dorratia.h5.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.auth.util.AccountUtils;
import app.login.data.SdkUtils;
import app.model.LoginResult;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import pay.web.bridge.PayQueryThread;
import sdk.auth.RequestSigner;
import sdk.util.PrefsHelper;
import stub.server.StubServer;
import testsupport.AppDriver;

/** Pay: the game page's JS `pay` call, the pay sheet, the order, the web pay page, the result to the page, the order check. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The two results the game page can receive; they differ only in param code, 1 for paid and 0
     * for not paid or cancelled.
     */
    private static final String PAID = "javascript:H0305.prototype.ClientToJs('{\"action\":\"PayResult\",\"param\":{\"code\":1}}')";
    private static final String NOT_PAID = "javascript:H0305.prototype.ClientToJs('{\"action\":\"PayResult\",\"param\":{\"code\":0}}')";

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        main = AppDriver.startMain();
        AppDriver.agreePrivacy(main);
        AppDriver.answerPermissions(main, true);
        AppDriver.waitForHttp();
        // logIn stores an account the way registration does, so no login screen is walked through
        // here.
        logIn("payer01", "secret01");
        shadowOf(main).clearNextStartedActivities(); // the login page the start opened is not used here
    }

    @Test
    public void weChatPayFromTheGamePageReportsSuccessToThePage() throws Exception {
        // The bridge sends amount 600 and the sheet shows "¥ 6", so the amount arrives in
        // hundredths: 600 / 100 = 6.
        PayActivity sheet = pay("G1001");
        assertEquals("60 Gems", AppDriver.text(sheet, "productNameTv"));
        assertEquals("¥ 6", AppDriver.text(sheet, "amountTv"));
        assertEquals(View.VISIBLE, AppDriver.view(sheet, "weiXinPalLl").getVisibility());
        assertEquals(View.VISIBLE, AppDriver.view(sheet, "alipayPlayLl").getVisibility());

        ActivityController<PayWebActivity> page = choose(sheet, "weiXinPalLl");
        // StubServer keeps the order under the game order number, with payType wxpay and the role
        // and product values the bridge sent.
        Map<String, String> order = StubServer.orders().get("G1001");
        assertEquals(Arrays.asList("wxpay", "600", "p60", "60 Gems", "r1", "Hero"), Arrays.asList(order.get("payType"),
                order.get("amount"), order.get("productId"), order.get("productName"), order.get("roleId"), order.get("roleName")));
        WebView webView = page.get().webView;
        // The pay page loads the WeChat pay URL for this order's prepay id and sends a Referer
        // header with it.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(
                "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=" + order.get("prepayId")));
        assertEquals("https://h5.paysdk.example", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));

        String wxUrl = "weixin://wap/pay?prepayid%3D" + order.get("prepayId");
        // Marked paid before the user comes back, so the later order check finds the order paid.
        assertTrue(StubServer.markPaid("G1001"));
        payInApp(page, wxUrl);
        // The weixin: URL is handed to an outside activity rather than loaded, and the pay page
        // closes itself.
        assertEquals(wxUrl, shadowOf(page.get()).getNextStartedActivity().getDataString());
        assertTrue(page.get().isFinishing());
        awaitOrderChecks("G1001");
        assertEquals(PAID, lastJs());
    }

    @Test
    public void theSheetShowsOnlyTheChannelsTheServerEnables() throws Exception {
        // With only alipay enabled, the WeChat row is hidden.
        StubServer.setPaySwitchs("alipay");
        PayActivity sheet = pay("G1002");
        assertEquals(View.GONE, AppDriver.view(sheet, "weiXinPalLl").getVisibility());
        assertEquals(View.VISIBLE, AppDriver.view(sheet, "alipayPlayLl").getVisibility());

        // With no channel enabled, the sheet does not wait for a choice: it reports not paid and
        // finishes.
        StubServer.setPaySwitchs("");
        sheet = pay("G1003");
        assertEquals(NOT_PAID, lastJs());
        assertTrue(sheet.isFinishing());
    }

    /** One wait for the two checks (PayQueryThread sleeps 10 s before it asks the server); the unpaid order is checked last. */
    @Test
    public void alipayLoadsTheShippedFormPageAndOnlyAPaidOrderIsReportedAsPurchase() throws Exception {
        // The asset page the Alipay channel loads ships with the app and contains the gateway.do
        // form.
        assertTrue(new String(main.getAssets().open("web/alipay.html").readAllBytes()).contains("gateway.do"));
        ActivityController<PayWebActivity> paid = choose(pay("G2002"), "alipayPlayLl");
        assertTrue(StubServer.markPaid("G2002"));
        payInApp(paid, "alipays://platformapi/startApp?appId=20000067");

        // Paid with the second order number yet created second, so the two checks run together and
        // only one of them finds a payment.
        ActivityController<PayWebActivity> unpaid = choose(pay("G2001"), "alipayPlayLl");
        String prepayId = StubServer.orders().get("G2001").get("prepayId");
        // The local form page gets the prepay id, the amount in hundredths and the product name
        // with its space encoded as "+".
        assertTrue(shadowOf(unpaid.get().webView).getLastLoadedUrl().startsWith(
                "file:///android_asset/web/alipay.html?out_trade_no=" + prepayId + "&total_amount=600&subject=60+Gems&"));
        payInApp(unpaid, "alipays://platformapi/startApp?appId=20000067");

        awaitOrderChecks("G2001", "G2002");
        assertEquals(NOT_PAID, lastJs());
        // Exactly one purchase trace may exist, for the paid G2002, carrying the role and the
        // amount 600.
        List<String> purchases = new ArrayList<>();
        for (Map<String, String> trace : StubServer.traces()) {
            if (trace.get("body").contains("trace_type=purchase")) purchases.add(trace.get("body"));
        }
        assertEquals(1, purchases.size());
        assertTrue(purchases.get(0), purchases.get(0).contains("&order_no=G2002"));
        assertTrue(purchases.get(0), purchases.get(0).contains("&role_id=r1&amount=600&"));
        // The last report call gives the amount as 6, in the sheet's units, while the purchase
        // trace above carries 600.
        assertEquals(Arrays.asList("onEventPurchase", "", "60 Gems", "p60", 1, "alipay", "¥", true, 6),
                com.bytedance.applog.GameReportHelper.CALLS.get(com.bytedance.applog.GameReportHelper.CALLS.size() - 1));
    }

    @Test
    public void backReportsCancelOnTheSheetAndOnThePayPage() throws Exception {
        PayActivity sheet = pay("G3001");
        sheet.onBackPressed();
        assertEquals(NOT_PAID, lastJs());
        assertTrue(sheet.isFinishing());

        ActivityController<PayWebActivity> page = choose(pay("G3002"), "weiXinPalLl");
        // Blanks the game page first, so the NOT_PAID seen next comes from the pay page's back and
        // not from the sheet's earlier report.
        main.webView.loadUrl("about:blank");
        page.get().onBackPressed();
        assertEquals(NOT_PAID, lastJs());
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void aRefusedOrderReportsFailure() throws Exception {
        // StubServer refuses an order with an empty number: no order is stored, the sheet reports
        // not paid, and no pay page opens.
        PayActivity sheet = pay("");
        AppDriver.view(sheet, "weiXinPalLl").performClick();
        AppDriver.waitForHttp();
        assertTrue(StubServer.orders().isEmpty());
        assertEquals(NOT_PAID, lastJs());
        assertTrue(sheet.isFinishing());
        assertNull(shadowOf(sheet).getNextStartedActivity());
    }

    @Test
    public void anExpiredTokenIsRefreshedOrTheLoginIsCleared() throws Exception {
        // The token is expired before pay, yet the rows still show and a new token is saved, so
        // the refresh happened within the pay flow.
        String token = SdkUtils.getToken(main);
        StubServer.expireAllTokens();
        PayActivity sheet = pay("G4001");
        assertEquals(View.VISIBLE, AppDriver.view(sheet, "weiXinPalLl").getVisibility());
        assertNotEquals(token, SdkUtils.getToken(main));

        StubServer.expireAllTokens();
        StubServer.setRejectRefresh(true);
        // With the refresh refused, pay reports not paid and the saved token is cleared to empty.
        sheet = pay("G4002");
        assertEquals(NOT_PAID, lastJs());
        assertTrue(sheet.isFinishing());
        assertEquals("", SdkUtils.getToken(main));
    }

    // ---- steps ----

    /** Creates an account on the stand-in and stores it as the register flow does (prefs keys + saveLoginInfo). */
    private void logIn(String name, String password) throws Exception {
        // The request body is signed by RequestSigner before it is sent to createAccount.
        JSONObject body = RequestSigner.getInstance(main).sign(new JSONObject().put("account", name).put("password", password));
        AccountUtils.sendRequest(main, "https://api.gameservice.example/login/createAccount", body.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(Response response) {
                LoginResult r = SdkUtils.fromJson(LoginResult.class, response.body);
                PrefsHelper prefs = PrefsHelper.getInstance(main);
                prefs.put("dorratia_account_name", name);
                prefs.put("dorratia_open_id", r.playerId);
                // Login type 1 is the same value given to saveLoginInfo below.
                prefs.put("htsd_gl_last_login_type", 1);
                prefs.put("dorratia_token", r.token);
                prefs.put("dorratia_refresh_token", r.refreshToken);
                SdkUtils.saveLoginInfo(main, r.playerId, name, password, 1, r.token, r.refreshToken, r.age, r.sign, r.timestamp);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Any failed request becomes an assertion error instead of being ignored.
                throw new AssertionError(e);
            }
        });
        AppDriver.waitForHttp();
        // A non-empty token confirms the callback ran before any test starts.
        assertFalse(SdkUtils.getToken(main).isEmpty());
    }

    /** The game page's JS `pay` call through the bridge; returns the pay activity once paySwitchs has answered. */
    private PayActivity pay(String gameOrderNo) throws Exception {
        // Fixed values that the order checks in the tests read back: role r1 and Hero, product p60
        // and "60 Gems", and amount 600.
        JSONObject param = new JSONObject().put("playerId", PrefsHelper.getInstance(main).get("dorratia_open_id", ""))
                .put("gameOrderNo", gameOrderNo).put("roleId", "r1").put("roleName", "Hero").put("roleLevel", 12)
                .put("productId", "p60").put("productName", "60 Gems").put("ext", "x").put("time", 1700000000)
                .put("amount", 600).put("sign", "s1");
        // The bridge is the object registered on the game WebView under the name JsToClient.
        MainActivity.JsBridge bridge = (MainActivity.JsBridge) shadowOf(main.webView).getJavascriptInterface("JsToClient");
        bridge.call(new JSONObject().put("action", "pay").put("param", param).toString());
        PayActivity sheet = AppDriver.next(main, PayActivity.class);
        // Waits for the pay switches request that decides which rows the sheet shows.
        AppDriver.waitForHttp();
        return sheet;
    }

    /** Taps a channel row; returns the pay page the created order opens. */
    private ActivityController<PayWebActivity> choose(PayActivity sheet, String row) {
        AppDriver.view(sheet, row).performClick();
        // Waits for order creation; the sheet must already be finishing and must have started
        // PayWebActivity.
        AppDriver.waitForHttp();
        assertTrue(sheet.isFinishing());
        Intent intent = shadowOf(sheet).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not start the recorded activity, so it is built and set up from the
        // same intent.
        ActivityController<PayWebActivity> page = Robolectric.buildActivity(PayWebActivity.class, intent).setup();
        AppDriver.idle();
        return page;
    }

    /** The page sends the user to the pay app (the URL its script opens); the user then comes back. */
    private static void payInApp(ActivityController<PayWebActivity> page, String payAppUrl) {
        WebView webView = page.get().webView;
        // Returning true means the WebViewClient handled the pay-app URL itself instead of loading
        // it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, payAppUrl));
        // Steps the activity through leaving for the pay app and coming back to the page.
        page.pause().stop().restart().start().resume();
        AppDriver.idle();
    }

    /** Waits for the order checks of these orders (each sleeps 10 s, so they run side by side) and their HTTP. */
    private static void awaitOrderChecks(String... orderNos) throws Exception {
        List<String> wanted = Arrays.asList(orderNos);
        // Only live threads are listed, so checks that have already ended need no join. Each
        // matching check is joined with a 20 s cap, twice its 10 s sleep.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof PayQueryThread && wanted.contains(((PayQueryThread) t).payInfo.orderId)) {
                t.join(20000);
            }
        }
        AppDriver.waitForHttp();
    }

    private String lastJs() {
        // The last URL the game WebView loaded is the last javascript: result the app sent it.
        return shadowOf(main.webView).getLastLoadedUrl();
    }
}
