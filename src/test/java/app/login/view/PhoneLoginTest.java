/*
 * Runs the phone page of the login screen against the stub server: a captcha image, an SMS code
 * request with a countdown on its button, then a login with the code that creates the account for
 * a new number. The stub server gives the captcha text and the code it sent, so tests can type
 * correct values or values it could not have produced. openPhonePage must run first; page then
 * exposes the page's views and captcha uuid, and assertToast clears the toast text after each
 * check.
 */
package app.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.login.data.SdkUtils;
import com.caltetro.sdk.login.LoginActivity;
import com.dorratia.h5.MainActivity;
import sdk.auth.ToastHelper;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;
import testsupport.AppDriver;

/** Phone and SMS-code login on the phone page (LoginMainView), with its captcha. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    /**
     * An 11-digit number; the invalid cases below drop its last digit.
     */
    private static final String PHONE = "13800138000";

    private MainActivity main;
    private LoginActivity login;
    /**
     * Set by openPhonePage; its captcha uuid, image, inputs and code button are read directly.
     */
    private LoginMainView page;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        StubServer.setRealNameSwitch(-1);
    }

    /** Job: captcha, SMS code with its countdown, login of a new phone (it registers), game page with that account. */
    @Test
    public void newPhoneLogsInWithTheSmsCodeAndTheGameLoads() {
        openPhonePage();
        assertEquals(View.VISIBLE, page.phoneLayout.getVisibility());
        // A loaded captcha shows as a bitmap, and the page keeps the uuid of the captcha the stub
        // server issued last.
        assertTrue(page.captchaImage.getDrawable() instanceof BitmapDrawable);
        assertEquals(StubServer.lastCaptchaUuid(), page.captchaUuid);

        // The correct captcha answer comes from the stub server for that uuid.
        AppDriver.requestSmsCode(login, PHONE, StubServer.captchaText(page.captchaUuid));
        // The countdown starts at 60s with the button not tappable; one second on the looper clock
        // makes it 59s.
        assertEquals("60s", page.getCodeButton.getText().toString());
        assertFalse(page.getCodeButton.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", page.getCodeButton.getText().toString());
        // Non-null means the stub server accepted the captcha and issued a code for this number.
        String sms = StubServer.smsCode(PHONE);
        assertNotNull(sms);

        AppDriver.logInWithSmsCode(login, PHONE, sms);

        // The number had no account before, so the login created exactly one.
        Map<String, String> account = StubServer.accounts().values().iterator().next();
        assertEquals(1, StubServer.accounts().size());
        assertEquals(PHONE, account.get("phone"));
        assertTrue(login.isFinishing());
        String url = shadowOf(main.webView).getLastLoadedUrl();
        assertTrue(url, url.contains("playerId=" + account.get("playerId") + "&"));
        // The game URL carries the number itself as the phone parameter.
        assertTrue(url, url.contains("&phone=" + PHONE + "&"));
    }

    @Test
    public void tappingTheCaptchaLoadsANewOne() {
        openPhonePage();
        String first = page.captchaUuid;

        // Tapping the image fetches a new captcha; waitForHttp lets that request finish.
        page.captchaImage.performClick();
        AppDriver.waitForHttp();

        assertNotEquals(first, page.captchaUuid);
        assertEquals(StubServer.lastCaptchaUuid(), page.captchaUuid);
    }

    /** The stand-in's captchas never contain 0, so "0000" is always wrong. */
    @Test
    public void wrongCaptchaIsRefusedAndANewOneLoads() {
        openPhonePage();
        String first = page.captchaUuid;

        AppDriver.requestSmsCode(login, PHONE, "0000");

        // A failed code request resets the form: a new captcha, an empty captcha input, and the
        // button back to its label and tappable.
        assertEquals(SdkUtils.getString(login, "htsd_get_phonecode_fail"), AppDriver.toast());
        assertNull(StubServer.smsCode(PHONE));
        assertNotEquals(first, page.captchaUuid);
        assertEquals("", page.captchaInput.getText().toString());
        assertEquals(SdkUtils.getString(login, "htsd_get_phonecode"), page.getCodeButton.getText().toString());
        assertTrue(page.getCodeButton.isClickable());
    }

    /** Each refusal shows its tip and sends nothing: the code request and the login are checked on the page. */
    @Test
    public void invalidInputIsRefusedWithItsTip() {
        openPhonePage();
        String captcha = StubServer.captchaText(page.captchaUuid);

        // Ten digits: refused with the phone tip.
        AppDriver.requestSmsCode(login, "1380013800", captcha);
        assertToast("htsd_phone_tip");
        // An empty captcha has its own tip; neither refusal gets a code sent.
        AppDriver.requestSmsCode(login, PHONE, "");
        assertToast("htsd_phone_code_img_input");
        assertNull(StubServer.smsCode(PHONE));

        AppDriver.requestSmsCode(login, PHONE, captcha);
        String sms = StubServer.smsCode(PHONE);
        // The login checks the number too, and an empty code also gives the phone tip rather than
        // a code tip.
        AppDriver.logInWithSmsCode(login, "1380013800", sms);
        assertToast("htsd_phone_tip");
        AppDriver.logInWithSmsCode(login, PHONE, "");
        assertToast("htsd_phone_tip");
        ((EditText) AppDriver.view(login, "codeEt")).setText(sms);
        ((CheckBox) AppDriver.view(login, "regCb")).setChecked(false);
        // Number and code are valid here; only the unticked agreement blocks the login.
        AppDriver.click(login, "loginBtn");
        assertToast("htsd_privacy_error");
        assertTrue(StubServer.accounts().isEmpty());
        assertTrue(AppDriver.topPage(login) instanceof LoginMainView);
    }

    /** The stand-in's SMS codes have six digits, so "0" is always wrong. */
    @Test
    public void wrongSmsCodeShowsTheServerMessage() {
        openPhonePage();
        AppDriver.requestSmsCode(login, PHONE, StubServer.captchaText(page.captchaUuid));

        // A one-digit code passes the page checks and reaches the stub server, whose message is
        // shown unchanged.
        AppDriver.logInWithSmsCode(login, PHONE, "0");

        assertEquals("wrong SMS code", AppDriver.toast());
        assertTrue(StubServer.accounts().isEmpty());
        assertFalse(login.isFinishing());
    }

    // ---- steps ----

    /** From MainActivity after consent, the login screen's phone button. */
    private void openPhonePage() {
        main = AppDriver.startMain();
        login = AppDriver.toLoginScreen(main);
        page = AppDriver.openPhonePage(login);
    }

    private void assertToast(String name) {
        assertEquals(SdkUtils.getString(login, name), AppDriver.toast());
        // Clearing the helper's text view keeps the next check from matching the text this one
        // left.
        ToastHelper.textView.setText("");
    }
}
