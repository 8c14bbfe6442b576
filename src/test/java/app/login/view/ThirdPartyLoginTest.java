/*
 * Runs QQ and WeChat login from the login screen's phone page and plays the part of the other app
 * answering. For QQ, the test delivers an activity result to LoginActivity's request 11101. For
 * WeChat, it sends the response through the open SDK and runs the WXEntryActivity it is addressed
 * to. In the success cases the test waits for HTTP, then requires StubServer to hold exactly one
 * account named by the third-party id and the game page to have loaded that account's playerId.
 * The failure cases check the toast, that the phone page is still on top, and that nothing was
 * started or created. setUp sets the real-name switch to -1, under which these logins go straight
 * to the game.
 */
package app.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;

import app.login.data.SdkUtils;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.thirdlogin.WXEntryActivity;
import com.dorratia.h5.MainActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import testsupport.AppDriver;

/** QQ and WeChat login from the phone page; the id they hand over is logged in at login/jiGuang. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    /** The key under which QqLoginManager reads the user id from QQ's login response. */
    private static final String QQ_ID_KEY = "B9BCE3BEFC51D476A41B1A59D8FBF7BA";
    /** WeChat's signing certificate, as the open SDK checks it (isWXAppInstalled). */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836" +
            "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c" +
            "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603" +
            "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365" +
            "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433" +
            "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713" +
            "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043" +
            "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263" +
            "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a" +
            "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6" +
            "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba" +
            "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302" +
            "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458" +
            "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9" +
            "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914" +
            "99";

    /**
     * Set by openPhonePage. page is compared by identity in the failure cases to show the same
     * phone page is still on top.
     */
    private MainActivity main;
    private LoginActivity login;
    private LoginMainView page;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        // With -1 no real-name page comes between login and game, which the finishing checks in
        // assertInGameAs depend on.
        StubServer.setRealNameSwitch(-1);
    }

    /** Job: QQ's sign-in answers request 11101 with an openid; it is logged in and the game page loads. */
    @Test
    public void qqLoginLogsTheOpenIdInAndTheGameLoads() throws Exception {
        openPhonePage();
        ShadowActivity.IntentForResult asked = askQq();
        // The openid is issued by StubServer so that the id handed back and the account later
        // found on the server can be matched.
        String openId = StubServer.issueQqOpenId();

        // Answers QQ's request as a successful login: action_login, with a response JSON that
        // holds the openid under QQ_ID_KEY.
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("key_action", "action_login")
                .putExtra("key_response", new JSONObject().put(QQ_ID_KEY, openId).toString()));
        AppDriver.waitForHttp();

        assertInGameAs(openId);
    }

    @Test
    public void cancelledQqLoginLeavesThePageAsItWas() {
        openPhonePage();
        ShadowActivity.IntentForResult asked = askQq();

        // A cancelled result carries no data intent at all.
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        AppDriver.waitForHttp();

        // A cancel changes nothing: the fail toast, the same page with its phone layout still
        // visible, no account on the server, and the login screen still open.
        assertEquals(SdkUtils.getString(login, "htsd_login_fail"), AppDriver.toast());
        assertSame(page, AppDriver.topPage(login));
        assertEquals(View.VISIBLE, page.phoneLayout.getVisibility());
        assertTrue(StubServer.accounts().isEmpty());
        assertFalse(login.isFinishing());
    }

    /** Without a QQ app id there is no QQ instance: the tap ends as a failed login. */
    @Test
    public void qqWithoutAnAppIdShowsTheLoginFailTip() {
        // The meta-data is removed before any activity starts, so the app never sees a QQ app id.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("QQ_APP_ID");
        openPhonePage();

        // Unlike askQq, no result request is checked here; the tap ends in the fail toast alone.
        AppDriver.click(login, "qqloginIv");

        assertEquals(SdkUtils.getString(login, "htsd_login_fail"), AppDriver.toast());
        assertSame(page, AppDriver.topPage(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatIconWithoutWeChatShowsItsTip() {
        openPhonePage();

        // No package for WeChat is installed in Robolectric's package manager here, so the tap
        // only shows the tip and starts nothing.
        AppDriver.click(login, "weixinloginIv");

        assertEquals(SdkUtils.getString(login, "htsd_weixin_login_tip"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Job: WeChat installed; it answers the auth request at WXEntryActivity; the code is exchanged and the openid logged in. */
    @Test
    public void weChatLoginExchangesTheCodeAndTheGameLoads() {
        // Installs a package under WeChat's name, signed with WECHAT_CERT, so the SDK's installed
        // check passes and the tap goes ahead.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        openPhonePage();

        AppDriver.click(login, "weixinloginIv");
        // The auth request leaves as an activity started in WeChat's package.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        // Builds WeChat's answer: errCode 0 for success, and a code StubServer ties to the openid
        // "wx-openid-0001" for the later exchange.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = StubServer.issueWxCode("wx-openid-0001");
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key is put into the bundle next to the response fields.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // MMessageActV2.send delivers the bundle to this app's package under the sendresp content,
        // as the open SDK does for answers coming back.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = login.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Robolectric only records started activities, so the intent is checked for the entry
        // class name and then run by hand with that same intent.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.wjsj.qm.wxapi.WXEntryActivity", back.getComponent().getClassName());
        // setup() takes the entry activity through create, start and resume, during which it
        // handles the response; the code exchange happens over HTTP, awaited next.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, back).setup().get();
        AppDriver.waitForHttp();

        // The entry activity closes itself once it has handed the response on.
        assertTrue(entry.isFinishing());
        assertInGameAs("wx-openid-0001");
    }

    // ---- steps ----

    /** From MainActivity after consent, the login screen's phone button. */
    private void openPhonePage() {
        main = AppDriver.startMain();
        login = AppDriver.toLoginScreen(main);
        page = AppDriver.openPhonePage(login);
    }

    /** Taps the QQ icon; QQ's sign-in is asked for request 11101. */
    private ShadowActivity.IntentForResult askQq() {
        AppDriver.click(login, "qqloginIv");
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        // 11101 is the request code QQ's sign-in is started for; the result in the QQ tests is
        // delivered back against this intent.
        assertEquals(11101, asked.requestCode);
        assertEquals("com.tencent.mobileqq", asked.intent.getPackage());
        return asked;
    }

    private void assertInGameAs(String thirdId) {
        // Exactly one account must exist, so each login created one account and no more; its
        // account field is the QQ openid or the WeChat openid.
        assertEquals(1, StubServer.accounts().size());
        Map<String, String> account = StubServer.accounts().values().iterator().next();
        assertEquals(thirdId, account.get("account"));
        assertTrue(login.isFinishing());
        String url = shadowOf(main.webView).getLastLoadedUrl();
        // The "&" after the playerId keeps a longer id from matching a shorter one.
        assertTrue(url, url.contains("playerId=" + account.get("playerId") + "&"));
    }
}
