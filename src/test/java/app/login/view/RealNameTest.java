/*
 * Drives LoginActivity's real-name step against StubServer and checks three outcomes: the account
 * record on the server, the login values kept on the device, and the URL the game page in
 * MainActivity last loaded. Every test first calls loginAsking. It sets the server's real-name
 * switch, creates an account and logs in with it, so the switch is in place before the login reply
 * is produced. With switch 0 a skippable prompt comes first; with switch 1 the form opens
 * directly. submit waits for HTTP, so the checks after it see the server's answer.
 */
package app.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import app.login.data.SdkUtils;
import com.caltetro.sdk.login.LoginActivity;
import com.dorratia.h5.MainActivity;
import sdk.util.PrefsHelper;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;
import testsupport.AppDriver;

/** Real-name verification after a login whose reply asks for it, and the anti-addiction stop. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * Passes the form's check. assertVerifiedAndInGame expects the server to store it verbatim as
     * idCard, with an age of at least 18.
     */
    private static final String ADULT_ID = "110105199001011234";
    /**
     * Same length and prefix as ADULT_ID. On the mandatory path it leads to AntiAddictionView
     * instead of the game.
     */
    private static final String MINOR_ID = "110105201501011234";

    /**
     * Set by loginAsking; playerId is the id StubServer returned when the account was created,
     * used to find the account record and to check the game URL.
     */
    private MainActivity main;
    private LoginActivity login;
    private String playerId;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
    }

    /** Job: optional prompt, "verify", an adult's ID; the age is stored and the game page loads with it. */
    @Test
    public void optionalPromptVerifiesAnAdultAndLoadsTheGame() throws Exception {
        loginAsking(0);
        // With switch 0 the page over the login screen is the prompt, not the form itself.
        assertTrue(AppDriver.topPage(login) instanceof ToRealNameDialog);
        AppDriver.click(login, "htsd_bt_toreal");
        assertTrue(AppDriver.topPage(login) instanceof RealNameDialog);
        // deleteIv is visible here but GONE when the switch is 1 (see the refusal test), so the
        // two paths differ on it.
        assertEquals(View.VISIBLE, AppDriver.view(login, "deleteIv").getVisibility());

        submit("张三", ADULT_ID);

        assertVerifiedAndInGame();
    }

    @Test
    public void notNowGoesOnToTheGame() throws Exception {
        loginAsking(0);
        AppDriver.click(login, "htsd_bt_toreal_not");

        // Skipping finishes the login screen and loads the game with age 0. The surrounding "&"
        // keeps a match from running into a longer value: playerId=12 alone would also match
        // playerId=123.
        assertTrue(login.isFinishing());
        String url = shadowOf(main.webView).getLastLoadedUrl();
        assertTrue(url, url.contains("playerId=" + playerId + "&"));
        assertTrue(url, url.contains("&age=0&"));
    }

    @Test
    public void emptyNameAndMalformedIdAreRefused() throws Exception {
        loginAsking(1);
        assertTrue(AppDriver.topPage(login) instanceof RealNameDialog);
        assertEquals(View.GONE, AppDriver.view(login, "deleteIv").getVisibility());

        // The ID is valid here, so only the empty name can cause the name error.
        submit("", ADULT_ID);
        assertEquals(SdkUtils.getString(login, "htsd_input_name_error"), AppDriver.toast());
        // 17 characters, one short of the 18 in ADULT_ID.
        submit("张三", "11010519900101123");
        assertEquals(SdkUtils.getString(login, "htsd_input_card_error"), AppDriver.toast());
        // Also 18 characters, yet refused with the same card error, so the check looks at more
        // than length.
        submit("张三", "110105199013011234");
        assertEquals(SdkUtils.getString(login, "htsd_input_card_error"), AppDriver.toast());

        assertTrue(AppDriver.topPage(login) instanceof RealNameDialog);
        // None of the three refused submissions reached the account; idCard keeps the empty value
        // it had before verification.
        assertEquals("", StubServer.accounts().get(playerId).get("idCard"));
    }

    /** A minor on the mandatory path is stopped; its button (System.exit) is not clicked here. */
    @Test
    public void minorOnTheMandatoryPathGetsTheAntiAddictionPage() throws Exception {
        loginAsking(1);
        submit("李四", MINOR_ID);

        // The minor stays on the login screen: it is not finishing and the game page has loaded no
        // URL at all.
        assertTrue(AppDriver.topPage(login) instanceof AntiAddictionView);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(main.webView).getLastLoadedUrl());
        assertTrue(AppDriver.view(login, "confirmBt").hasOnClickListeners());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheVerificationGoesThrough() throws Exception {
        loginAsking(1);
        // Read before the expiry so the test can show afterwards that a new token was saved.
        String oldToken = (String) PrefsHelper.getInstance(login).get("dorratia_token", "");
        StubServer.expireAllTokens();

        submit("张三", ADULT_ID);

        // A changed token shows that a refresh ran; assertVerifiedAndInGame then shows that the
        // verification went through with it.
        assertNotEquals(oldToken, PrefsHelper.getInstance(login).get("dorratia_token", ""));
        assertVerifiedAndInGame();
    }

    @Test
    public void refusedRefreshShowsTheLoginTipAndClearsTheSavedLogin() throws Exception {
        loginAsking(1);
        StubServer.expireAllTokens();
        StubServer.setRejectRefresh(true);

        submit("张三", ADULT_ID);

        // When the refresh is refused, the saved token and open id are both emptied and the ID
        // card never reaches the account.
        assertEquals(SdkUtils.getString(login, "htsd_login_tip"), AppDriver.toast());
        assertEquals("", PrefsHelper.getInstance(login).get("dorratia_token", ""));
        assertEquals("", PrefsHelper.getInstance(login).get("dorratia_open_id", ""));
        assertEquals("", StubServer.accounts().get(playerId).get("idCard"));
    }

    // ---- steps ----

    /** Registers an account on the stand-in, then logs in with it through LoginView with the real-name switch set. */
    private void loginAsking(int realNameSwitch) throws Exception {
        // Set before the account is made and the login runs, so the reply to this login reflects
        // the switch.
        StubServer.setRealNameSwitch(realNameSwitch);
        String name = "player01", password = "secret01";
        playerId = AppDriver.createAccountOnServer(name, password);

        main = AppDriver.startMain();
        login = AppDriver.toLoginScreen(main);
        AppDriver.logIn(login, name, password);
    }

    /** Fills the real-name form and taps submit. */
    private void submit(String name, String idCard) {
        ((EditText) AppDriver.view(login, "htsd_edt_name")).setText(name);
        ((EditText) AppDriver.view(login, "htsd_edt_card")).setText(idCard);
        AppDriver.click(login, "htsd_btn_real");
        // Without this wait the assertions would run before the verification request has been
        // answered.
        AppDriver.waitForHttp();
    }

    private void assertVerifiedAndInGame() {
        // Takes the age the server derived and checks that the device copy and the game URL match
        // it. For example, a stored "35" requires age 35 in SdkUtils' account info and "&age=35&"
        // in the URL.
        Map<String, String> account = StubServer.accounts().get(playerId);
        String age = account.get("age");
        assertTrue(Integer.parseInt(age) >= 18);
        assertEquals(ADULT_ID, account.get("idCard"));
        assertEquals(Integer.parseInt(age), SdkUtils.getAccountInfo(login, playerId).age);
        assertTrue(login.isFinishing());
        String url = shadowOf(main.webView).getLastLoadedUrl();
        assertTrue(url, url.contains("playerId=" + playerId + "&"));
        assertTrue(url, url.contains("&age=" + age + "&"));
    }
}
