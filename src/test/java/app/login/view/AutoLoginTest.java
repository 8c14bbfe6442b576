/*
 * Checks what a later start of the app does with a login an earlier run saved: logging in by
 * itself a second later, refreshing expired tokens, going to the phone page when the refresh is
 * refused, and stopping when the user switches account. loginOnce creates a stub account and logs
 * in through the form. restart then starts a new main activity and takes the login activity it
 * opens at once. waitASecond advances the looper a second and waits for requests. playerId passes
 * from loginOnce to the checks, so loginOnce must run first wherever it is read; the adult-age
 * test saves its entry directly instead.
 */
package app.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.login.data.SdkUtils;
import app.model.AccountInfo;
import com.caltetro.sdk.login.LoginActivity;
import com.dorratia.h5.MainActivity;
import sdk.util.PrefsHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;
import testsupport.AppDriver;

/** Auto-login with the account an earlier login saved, and the token refresh it falls back on (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    private MainActivity main;
    private LoginActivity login;
    /**
     * Set by loginOnce from the stub server; the saved account is read under this id.
     */
    private String playerId;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        StubServer.setRealNameSwitch(-1);
    }

    /** Job: the next start shows the saved account and, a second later, logs in with it and loads the game. */
    @Test
    public void savedAccountLogsInAfterASecondAndLoadsTheGame() throws Exception {
        loginOnce("player05", "secret05");
        restart();
        // The auto-login page shows the saved name as soon as the app restarts, before any
        // request.
        assertTrue(AppDriver.topPage(login) instanceof AutoLoginView);
        assertEquals("player05", AppDriver.text(login, "accountTv"));

        // The login waits for this second, so the game is checked only after it.
        waitASecond();

        assertInGame();
    }

    @Test
    public void expiredTokenIsRefreshedAndTheLoginCompletesWithTheNewTokens() throws Exception {
        loginOnce("player05", "secret05");
        // Tokens from the first login, read before the stub server expires them.
        String oldToken = (String) PrefsHelper.getInstance(login).get("dorratia_token", "");
        String oldRefresh = (String) PrefsHelper.getInstance(login).get("dorratia_refresh_token", "");
        // Only the stub server's tokens expire; the device keeps the old ones, so the auto-login
        // has to refresh them.
        StubServer.expireAllTokens();
        restart();

        waitASecond();

        AccountInfo saved = SdkUtils.getAccountInfo(login, playerId);
        // Both new tokens must reach the database row and the preferences alike.
        assertNotEquals(oldToken, saved.token);
        assertNotEquals(oldRefresh, saved.refreshToken);
        assertEquals(saved.token, PrefsHelper.getInstance(login).get("dorratia_token", ""));
        assertEquals(saved.refreshToken, PrefsHelper.getInstance(login).get("dorratia_refresh_token", ""));
        assertInGame();
    }

    @Test
    public void rejectedRefreshClearsTheSavedLoginAndOpensThePhonePage() throws Exception {
        loginOnce("player05", "secret05");
        StubServer.expireAllTokens();
        // With the refresh refused as well, no token works and the saved login is cleared.
        StubServer.setRejectRefresh(true);
        restart();

        waitASecond();

        assertTrue(AppDriver.topPage(login) instanceof LoginMainView);
        PrefsHelper prefs = PrefsHelper.getInstance(login);
        // Each key reads as the empty default passed in, so the stored value is gone or emptied.
        assertEquals("", prefs.get("dorratia_token", ""));
        assertEquals("", prefs.get("dorratia_refresh_token", ""));
        assertEquals("", prefs.get("dorratia_open_id", ""));
        assertEquals("", prefs.get("dorratia_account_name", ""));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void changeAccountOpensTheLoginFormAndTheAutoLoginStops() throws Exception {
        loginOnce("player05", "secret05");
        restart();

        // Tapped before the second passes, so the pending auto-login must not fire afterwards.
        AppDriver.click(login, "changeAccountBtn");
        assertTrue(AppDriver.topPage(login) instanceof LoginView);
        waitASecond();

        // Checked again after the second: still the form, nothing finishing, no URL loaded.
        assertTrue(AppDriver.topPage(login) instanceof LoginView);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(main.webView).getLastLoadedUrl());
    }

    /** A phone bound to the account (saved as BindPhoneCallback saves it) stays marked after the next auto-login. */
    @Test
    public void boundPhoneMarkOutlastsTheNextAutoLogin() throws Exception {
        loginOnce("player05", "secret05");
        AccountInfo info = SdkUtils.getAccountInfo(login, playerId);
        // The bound mark is set on the device copy only and saved over the row the login wrote.
        info.bindPhone = 1;
        SdkUtils.saveAccountInfo(login, info);
        restart();

        waitASecond();

        assertInGame();
        // The auto-login rewrites the account row but keeps the bound mark.
        assertEquals(1, SdkUtils.getAccountInfo(login, playerId).bindPhone);
    }

    /** An account saved with an adult's age is handed to the game without asking the server. */
    @Test
    public void adultAccountGoesToTheGameWithoutAskingTheServer() {
        // Age 30, with a fixed timestamp and sign and tokens the stub server never issued.
        SdkUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), "30001", "player06", "secret06", 1,
                "unknown-token", "unknown-refresh", 30, "s30001", 1700000000);
        // No earlier login happens in this test, so the login screen is reached the way a first
        // start reaches it.
        firstRun();

        waitASecond();

        assertTrue(login.isFinishing());
        // Split at &imei= so the rest can be compared exactly; the phone parameter is empty for
        // this entry.
        assertEquals("https://h5.game.example/index/YOUR_GAME_ID?playerId=30001&timestamp=1700000000&age=30"
                + "&launchCode=channel001&sign=s30001&phone=", shadowOf(main.webView).getLastLoadedUrl().split("&imei=")[0]);
    }

    // ---- steps ----

    /** Registers an account on the stand-in and logs in with it through the login form, as a first run does. */
    private void loginOnce(String name, String password) throws Exception {
        playerId = AppDriver.createAccountOnServer(name, password);
        firstRun();
        AppDriver.logIn(login, name, password);
        // A finishing login activity confirms the first login succeeded before the test goes on.
        assertTrue(login.isFinishing());
    }

    private void firstRun() {
        main = AppDriver.startMain();
        login = AppDriver.toLoginScreen(main);
    }

    /** The app started again: privacy is already agreed, so the game page asks for a login at once. */
    private void restart() {
        main = AppDriver.startMain();
        // Privacy was agreed in the first run, so no consent step: the driver takes the next
        // activity the main one started.
        login = AppDriver.next(main, LoginActivity.class);
    }

    private static void waitASecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // idleFor runs the delayed login; waitForHttp then lets its requests finish.
        AppDriver.waitForHttp();
    }

    private void assertInGame() {
        AccountInfo saved = SdkUtils.getAccountInfo(login, playerId);
        assertTrue(login.isFinishing());
        String url = shadowOf(main.webView).getLastLoadedUrl();
        // The same URL prefix as after a form login, built from the row now saved, with the
        // account name as the phone parameter.
        assertTrue(url, url.startsWith("https://h5.game.example/index/YOUR_GAME_ID?playerId=" + playerId
                + "&timestamp=" + saved.timestamp + "&age=0&launchCode=channel001&sign=" + saved.sign + "&phone=" + saved.name + "&imei="));
    }
}
