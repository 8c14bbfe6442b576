/*
 * Covers the start path as MainActivity runs it: the privacy dialog, agreeing to it, and the
 * permission request with code 1024. That request ends either in a grant or in a settings dialog,
 * and in both cases StubServer records one "active" trace and LoginActivity is started. Other
 * tests check that the dialog's two link words open PrivacyWebActivity with its title and page,
 * that the game page and privacy page refuse content that failed TLS, that the account name
 * reaches the game URL encoded, and the exit paths. The assertions read Robolectric's records of
 * dialogs, started activities and loaded URLs, so "latest dialog" checks depend on which dialog
 * was shown last.
 */
package com.dorratia.h5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltetro.sdk.common.views.PrivacyWebActivity;
import com.caltetro.sdk.login.LoginActivity;

import java.net.URLDecoder;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import sdk.util.PrefsHelper;
import stub.server.StubServer;
import testsupport.AppDriver;

/** The start path: App and MainActivity as Android starts them, privacy consent, permissions, game page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
    }

    @Test
    public void firstRunAgreeAndGrantActivatesAndOpensLogin() throws Exception {
        MainActivity main = AppDriver.startMain();
        // The privacy dialog is up as soon as MainActivity starts, before anything else has run.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());

        AppDriver.agreePrivacy(main);
        assertFalse(privacy.isShowing());
        // Consent is stored as Boolean TRUE under privacy_is_agree; the second-run test depends on
        // this stored value.
        assertEquals(Boolean.TRUE, PrefsHelper.getInstance(main).get("privacy_is_agree", Boolean.FALSE));
        // Permissions are requested only after consent, with request code 1024.
        assertEquals(1024, shadowOf(main).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        AppDriver.answerPermissions(main, true);
        AppDriver.waitForHttp();
        assertActivated();
        assertLoginStarted(main);
    }

    @Test
    public void deniedPermissionShowsSettingsDialogWhoseCancelGoesOn() throws Exception {
        MainActivity main = AppDriver.startMain();
        AppDriver.agreePrivacy(main);
        AppDriver.answerPermissions(main, false);
        // A denial shows a settings dialog and nothing is started yet, so login waits on the
        // user's choice.
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(settings.isShowing());
        assertEquals("电话权限或者存储权限已禁用，请手动授予", shadowOf(settings).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The negative button continues the start as if the permissions had been granted:
        // activation, then login.
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.waitForHttp();
        assertFalse(settings.isShowing());
        assertActivated();
        assertLoginStarted(main);
    }

    @Test
    public void secondRunSkipsTheDialog() throws Exception {
        MainActivity first = AppDriver.startMain();
        AppDriver.agreePrivacy(first);
        AppDriver.answerPermissions(first, true);
        AppDriver.waitForHttp();
        // StubServer.reset drops the first run's trace, so assertActivated, which expects exactly
        // one trace, sees only the second run's.
        Dialog shown = ShadowDialog.getLatestDialog();
        StubServer.reset();

        MainActivity second = AppDriver.startMain();
        AppDriver.waitForHttp();
        // The latest dialog is still the first run's, so the second start showed no privacy
        // dialog.
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertActivated();
        assertLoginStarted(second);
    }

    @Test
    public void linkWordsOpenPrivacyPagesWithTheGameId() {
        MainActivity main = AppDriver.startMain();
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(
                main.getResources().getIdentifier("htsd_tv_content", "id", main.getPackageName()));
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two clickable spans, in text order. Each row of expected gives a span's words,
        // the page title it opens (which differs from those words) and the URL.
        assertEquals(2, spans.length);
        String[][] expected = {{"使用者协议", "用户协议", "https://client.gamesdk.example/dfs/60/userAgreement.html"},
                {"隐私权政策", "隐私政策", "https://client.gamesdk.example/dfs/60/privacy.html"}};
        for (int i = 0; i < 2; i++) {
            ClickableSpan span = spans[i];
            assertEquals(expected[i][0], text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            span.onClick(content);
            // AppDriver.next returns the privacy page the click started, ready for its title and
            // URL to be read.
            PrivacyWebActivity page = AppDriver.next(main, PrivacyWebActivity.class);
            assertEquals(expected[i][1], page.titleView.getText().toString());
            assertEquals(expected[i][2], shadowOf(page.webView).getLastLoadedUrl());
        }
    }

    /** Neither the game page nor a privacy page (its dialog's continue button included) takes content its TLS check did not pass. */
    @Test
    public void gamePageBlocksMixedContentAndPrivacyPageCancelsACertificateError() {
        MainActivity main = AppDriver.startMain();
        // MIXED_CONTENT_NEVER_ALLOW means the game page never loads http content inside an https
        // page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, main.webView.getSettings().getMixedContentMode());

        new ui.privacy.PrivacyPolicySpan(main).onClick(main.webView);
        WebView page = AppDriver.next(main, PrivacyWebActivity.class).webView;
        // The error is raised on the privacy page's own URL, with a certificate from an unknown
        // CA, which is reported as SSL_UNTRUSTED.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        shadowOf(page).getWebViewClient().onReceivedSslError(page, handler, new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("client.gamesdk.example", "unknown CA", new Date(), new Date()), shadowOf(page).getLastLoadedUrl()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the button's click run before the handler is checked.
        AppDriver.idle();
        assertTrue(shadowOf(handler).wasCancelCalled());
    }

    /** The game page gets the login's text values URL-encoded: an account name with a space, "&" and "=" reads back whole. */
    @Test
    public void gameUrlCarriesAnAccountNameWithReservedCharacters() throws Exception {
        // With -1, registering goes straight to the game, so the game URL can be read right after.
        StubServer.setRealNameSwitch(-1);
        MainActivity main = AppDriver.startMain();
        LoginActivity login = AppDriver.toLoginScreen(main);
        AppDriver.click(login, "registerBtn");
        AppDriver.register(login, "ab c&d=1", "secret01", "secret01", true);
        String url = shadowOf(main.webView).getLastLoadedUrl();
        // Takes the value after "&phone=" up to the next "&" and decodes it. Were the name put in
        // raw, that split at "&" would cut it to "ab c".
        assertEquals(url, "ab c&d=1", URLDecoder.decode(url.split("&phone=")[1].split("&")[0], "UTF-8"));
    }

    /** System.exit would end the test JVM, so the exit buttons are checked for the listener that ends the app. */
    @Test
    public void exitButtonAndBackKeyDialogEndTheApp() {
        MainActivity main = AppDriver.startMain();
        Dialog privacy = ShadowDialog.getLatestDialog();
        View exitButton = privacy.findViewById(main.getResources().getIdentifier("htsd_bt_exit", "id", main.getPackageName()));
        // Only the listener's type is checked; the button is not clicked.
        assertTrue(shadowOf(exitButton).getOnClickListener() instanceof ui.privacy.ExitClickListener);

        // The back key is consumed (true) and opens the exit dialog instead of closing the
        // activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定要退出游戏吗？", shadowOf(exit).getMessage().toString());
        // AlertDialog keeps its positive-button listener inside a Message in its alert controller,
        // so reflection reads that Message; its obj is the listener, which must point at this
        // activity.
        Message positive = ReflectionHelpers.getField(ReflectionHelpers.getField(exit, "mAlert"), "mButtonPositiveMessage");
        assertSame(main, ((app.h5.bridge.ExitClickListener) positive.obj).activity);
    }

    private static void assertActivated() throws Exception {
        List<Map<String, String>> traces = StubServer.traces();
        // Exactly one trace, of type active, carrying the app id "60".
        assertEquals(1, traces.size());
        JSONObject body = new JSONObject(traces.get(0).get("body"));
        assertEquals("active", body.getString("trace_type"));
        assertEquals("60", body.getString("app_id"));
    }

    private static void assertLoginStarted(MainActivity main) {
        // getNextStartedActivity takes the recorded intent out of Robolectric's queue, so each
        // run's login start is seen once.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }
}
