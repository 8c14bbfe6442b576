package app.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.login.data.SdkUtils;
import app.login.view.AccountBindPhoneView;
import app.login.view.BindPhoneCodeCallback;
import app.login.view.ChangePasswordView;
import app.login.view.FloatMenuView;
import app.login.view.FloatRemoveTipDialog;
import app.login.view.FloatServiceView;
import app.login.view.LoginView;
import app.login.view.RemoveAccountDialog;
import com.caltetro.sdk.login.FloatMangerActivity;
import com.caltetro.sdk.login.LoginActivity;
import com.dorratia.h5.MainActivity;
import sdk.util.PrefsHelper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.StubServer;
import testsupport.AppDriver;

/** The floating ball on the game page and its menu: feedback, switch account, change password, bind phone, remove account. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    /**
     * Credentials of the account the tests register; NEW_PASSWORD is the one changePassword sets.
     */
    private static final String NAME = "player01", PASSWORD = "secret01", NEW_PASSWORD = "secret02";
    /**
     * Eleven digits; the seven-digit number in the bind test is the malformed one.
     */
    private static final String PHONE = "13800138000";
    /**
     * Resource names of the menu's five rows, all shown for a name-and-password account.
     */
    private static final String[] ITEMS = {"htsd_ll_service", "htsd_ll_switchaccount", "htsd_ll_removeaccount",
            "htsd_ll_change_password", "htsd_ll_bindphone"};

    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private FloatMangerActivity menu;
    private String playerId;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, since the ball lives on FloatManager.getInstance() and would
        // otherwise carry over between tests.
        AppDriver.reset();
        // Every test here uses the same real-name switch value, -1.
        StubServer.setRealNameSwitch(-1);
    }

    /** Job: no ball before login; once logged in the ball shows on the game page and a tap opens the menu. */
    @Test
    public void ballShowsOnceLoggedInAndOpensTheMenu() throws Exception {
        enterGame();
        FloatView ball = FloatManager.getInstance().floatView;
        assertNotNull(ball);
        // The ball is added to the game page's content view, not to a window of its own.
        assertSame(main.findViewById(android.R.id.content), ball.getParent());
        assertNotNull(((FloatIconView) ball).icon);

        openMenu();
        assertTrue(top() instanceof FloatMenuView);
        // The title is the username label followed by the account name.
        assertEquals(SdkUtils.getString(menu, "htsd_float_username") + NAME, AppDriver.text(menu, "htsd_tv_title_desc"));
        for (String item : ITEMS) {
            assertEquals(item, View.VISIBLE, AppDriver.view(menu, item).getVisibility());
        }
        // The close control finishes the menu activity.
        AppDriver.click(menu, "htsd_float_del");
        assertTrue(menu.isFinishing());

        closeMenu();
        // Once the menu is gone, the ball is attached to the game page again.
        assertSame(main.findViewById(android.R.id.content), FloatManager.getInstance().floatView.getParent());
    }

    /** A phone-login account (type 0) has no password to change and a bound phone: both items are hidden. */
    @Test
    public void phoneLoginAccountGetsNeitherPasswordNorPhoneItem() throws Exception {
        enterGameByPhone();
        openMenu();
        // For a phone login, the title shows the phone number as the name.
        assertEquals(SdkUtils.getString(menu, "htsd_float_username") + PHONE, AppDriver.text(menu, "htsd_tv_title_desc"));
        assertEquals(View.GONE, AppDriver.view(menu, "htsd_ll_change_password").getVisibility());
        assertEquals(View.GONE, AppDriver.view(menu, "htsd_ll_bindphone").getVisibility());
        assertEquals(View.VISIBLE, AppDriver.view(menu, "htsd_ll_switchaccount").getVisibility());
    }

    /** Job: feedback is posted under the logged-in player and closes the menu; blank text sends nothing. */
    @Test
    public void feedbackIsSentAndBlankTextRefused() throws Exception {
        enterGame();
        openMenu();
        AppDriver.click(menu, "htsd_ll_service");
        assertTrue(top() instanceof FloatServiceView);

        // Whitespace alone counts as blank: nothing reaches the server and the menu stays open.
        submitFeedback("   ");
        assertTrue(StubServer.feedback().isEmpty());
        assertFalse(menu.isFinishing());

        submitFeedback("游戏很好玩");
        List<Map<String, String>> feedback = StubServer.feedback();
        assertEquals(1, feedback.size());
        // The feedback is filed under the logged-in player's id.
        assertEquals(playerId, feedback.get(0).get("playerId"));
        assertEquals("游戏很好玩", feedback.get(0).get("content"));
        assertTrue(menu.isFinishing());
    }

    /**
     * Feedback refused by the server shows the fail toast and keeps the menu open; cancel goes
     * back to the menu page.
     */
    @Test
    public void feedbackRefusedByTheServerShowsTheFailTipAndCancelGoesBack() throws Exception {
        enterGame();
        openMenu();
        AppDriver.click(menu, "htsd_ll_service");
        // Expiring every token after the page opens makes the server refuse the submission itself.
        StubServer.expireAllTokens();

        submitFeedback("游戏很好玩");
        assertEquals(SdkUtils.getString(menu, "htsd_float_submit_fail"), AppDriver.toast());
        assertFalse(menu.isFinishing());

        AppDriver.click(menu, "htsd_bt_cancel");
        assertTrue(top() instanceof FloatMenuView);
    }

    /** Job: switch account logs out, removes the ball and shows the login form; the next login reloads the game page. */
    @Test
    public void switchAccountReturnsToLoginAndTheNextLoginReloadsTheGame() throws Exception {
        enterGame();
        openMenu();
        AppDriver.click(menu, "htsd_ll_switchaccount");

        assertTrue(menu.isFinishing());
        assertNull(FloatManager.getInstance().floatView);
        // Logging out empties the stored open id and token.
        assertEquals("", PrefsHelper.getInstance(main).get("dorratia_open_id", ""));
        assertEquals("", PrefsHelper.getInstance(main).get("dorratia_token", ""));
        // The game WebView stays hidden while logged out.
        assertEquals(View.GONE, main.webView.getVisibility());
        LoginActivity login = AppDriver.next(main, LoginActivity.class);
        assertTrue(login.pageStack.peek() instanceof LoginView);

        AppDriver.logIn(login, NAME, PASSWORD);
        assertTrue(login.isFinishing());
        // Read with TRUE as the default, so a missing flag fails the check; only an explicit FALSE
        // passes.
        assertEquals(Boolean.FALSE, PrefsHelper.getInstance(main).get("dorratia_switchaccount", Boolean.TRUE));
        String url = shadowOf(main.webView).getLastLoadedUrl();
        // The game page is reloaded for the new login, with the player id as the first query
        // parameter.
        assertTrue(url, url.startsWith("https://isp.gamesdk.example/index/YOUR_APP_ID?playerId=" + playerId + "&"));
        assertEquals(View.VISIBLE, main.webView.getVisibility());
        // Resuming the game page brings the ball back.
        closeMenu();
        assertNotNull(FloatManager.getInstance().floatView);
    }

    /** Job: the password changes on the server and locally, and the new password logs in (the old one no longer). */
    @Test
    public void changedPasswordLogsIn() throws Exception {
        enterGame();
        openMenu();
        AppDriver.click(menu, "htsd_ll_change_password");
        assertTrue(top() instanceof ChangePasswordView);

        changePassword(PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
        assertTrue(menu.isFinishing());
        // The new password is checked both on the server and in the local account row.
        assertEquals(NEW_PASSWORD, StubServer.accounts().get(playerId).get("password"));
        assertEquals(NEW_PASSWORD, SdkUtils.getAccountInfo(main, playerId).password);

        // The menu is closed and reopened so switch account is reached from a fresh menu.
        closeMenu();
        openMenu();
        AppDriver.click(menu, "htsd_ll_switchaccount");
        LoginActivity login = AppDriver.next(main, LoginActivity.class);
        // The old password no longer logs in, so the login screen stays open.
        AppDriver.logIn(login, NAME, PASSWORD);
        assertFalse(login.isFinishing());
        AppDriver.logIn(login, NAME, NEW_PASSWORD);
        assertTrue(login.isFinishing());
    }

    /** Local checks (old password length, confirmation) send nothing; a wrong old password is refused by the server. */
    @Test
    public void badOrWrongOldPasswordIsRefused() throws Exception {
        enterGame();
        openMenu();
        AppDriver.click(menu, "htsd_ll_change_password");

        // Five characters fail the old-password length check before any request is sent.
        changePassword("12345", NEW_PASSWORD, NEW_PASSWORD);
        assertEquals(SdkUtils.getString(menu, "htsd_oldpassword_reg_error"), AppDriver.toast());
        // A confirmation that differs from the new password is refused locally.
        changePassword(PASSWORD, NEW_PASSWORD, "secret03");
        assertEquals(SdkUtils.getString(menu, "htsd_passwordconfim_reg_error"), AppDriver.toast());
        // Well formed but wrong, so the server's own message becomes the toast.
        changePassword("secret09", NEW_PASSWORD, NEW_PASSWORD);
        assertEquals("wrong old password", AppDriver.toast());

        assertFalse(menu.isFinishing());
        // After all three refusals the password is unchanged on both sides.
        assertEquals(PASSWORD, StubServer.accounts().get(playerId).get("password"));
        assertEquals(PASSWORD, SdkUtils.getAccountInfo(main, playerId).password);
    }

    /** Job: a code is sent to the phone, the phone is bound with it, and the menu then hides the item. */
    @Test
    public void phoneIsBoundWithTheSmsCodeAndTheItemHides() throws Exception {
        enterGame();
        openMenu();
        AppDriver.click(menu, "htsd_ll_bindphone");
        assertTrue(top() instanceof AccountBindPhoneView);

        requestCode(PHONE);
        assertNotNull(StubServer.smsCode(PHONE));
        // The code button is disabled once a code has been sent.
        assertFalse(AppDriver.view(menu, "getverifyBt").isClickable());
        bindPhone(PHONE, StubServer.smsCode(PHONE));

        assertTrue(menu.isFinishing());
        assertEquals(PHONE, StubServer.accounts().get(playerId).get("phone"));
        // bindPhone 1 marks the local account row as bound.
        assertEquals(1, SdkUtils.getAccountInfo(main, playerId).bindPhone);
        closeMenu();
        openMenu();
        // After binding, only the bind item hides; change password is still shown.
        assertEquals(View.GONE, AppDriver.view(menu, "htsd_ll_bindphone").getVisibility());
        assertEquals(View.VISIBLE, AppDriver.view(menu, "htsd_ll_change_password").getVisibility());
    }

    /** A malformed phone sends nothing; a wrong code is refused by the server and nothing is bound. */
    @Test
    public void malformedPhoneAndWrongCodeAreRefused() throws Exception {
        enterGame();
        openMenu();
        AppDriver.click(menu, "htsd_ll_bindphone");

        requestCode("1380013");
        assertEquals(SdkUtils.getString(menu, "htsd_phone_tip"), AppDriver.toast());
        // Seven digits are refused locally, so no code is ever issued for that number.
        assertNull(StubServer.smsCode("1380013"));

        requestCode(PHONE);
        // Picks a six-digit code that differs from the issued one, whatever that is.
        bindPhone(PHONE, "000000".equals(StubServer.smsCode(PHONE)) ? "111111" : "000000");
        assertEquals("wrong SMS code", AppDriver.toast());
        assertFalse(menu.isFinishing());
        // Nothing is bound: the server's phone stays empty and bindPhone stays 0.
        assertEquals("", StubServer.accounts().get(playerId).get("phone"));
        assertEquals(0, SdkUtils.getAccountInfo(main, playerId).bindPhone);
    }

    /** When sending the code fails (refused, or the request itself fails), the button is given back for another try. */
    @Test
    public void failedCodeRequestGivesTheButtonBack() throws Exception {
        enterGame();
        openMenu();
        AppDriver.click(menu, "htsd_ll_bindphone");
        AccountBindPhoneView page = (AccountBindPhoneView) top();
        Button button = (Button) AppDriver.view(menu, "getverifyBt");

        requestCode(PHONE);
        assertFalse(button.isClickable());
        // Drives the request-failure path directly by giving the callback an IOException and no
        // call.
        new BindPhoneCodeCallback(page).onFailure(null, new IOException("connection reset"));
        // Lets the callback's posted work run before the button is checked.
        AppDriver.idle();
        assertCodeButtonBack(button);

        // Second case: the server refuses the code request instead.
        StubServer.expireAllTokens();
        requestCode(PHONE);
        assertEquals(SdkUtils.getString(menu, "htsd_get_phonecode_fail"), AppDriver.toast());
        // Both failures give the button back its original label and make it clickable again.
        assertCodeButtonBack(button);
    }

    /** Job: the tip, then the confirmation; the account is deleted on the server and locally, and login shows again. */
    @Test
    public void removedAccountIsGoneOnTheServerAndLocallyAndLoginShows() throws Exception {
        enterGame();
        openMenu();
        AppDriver.click(menu, "htsd_ll_removeaccount");
        assertTrue(top() instanceof FloatRemoveTipDialog);
        assertEquals(SdkUtils.getString(menu, "htsd_float_username") + NAME, AppDriver.text(menu, "htsd_tv_title_desc"));
        // The tip comes first; cancel on the confirmation goes back to the menu page.
        AppDriver.click(menu, "htsd_bt_next");
        assertTrue(top() instanceof RemoveAccountDialog);
        AppDriver.click(menu, "htsd_bt_cancel");
        assertTrue(top() instanceof FloatMenuView);

        AppDriver.click(menu, "htsd_ll_removeaccount");
        AppDriver.click(menu, "htsd_bt_next");
        AppDriver.click(menu, "htsd_bt_remove");
        AppDriver.waitForHttp();

        assertTrue(menu.isFinishing());
        assertFalse(StubServer.accounts().containsKey(playerId));
        // Removal also deletes the local account row, not only the server's.
        assertNull(SdkUtils.getAccountInfo(main, playerId));
        assertEquals("", PrefsHelper.getInstance(main).get("dorratia_open_id", ""));
        assertNull(FloatManager.getInstance().floatView);
        LoginActivity login = AppDriver.next(main, LoginActivity.class);
        assertTrue(login.pageStack.peek() instanceof LoginView);
        // The deleted account can no longer log in.
        AppDriver.logIn(login, NAME, PASSWORD);
        assertFalse(login.isFinishing());
    }

    /**
     * A removal refused by the server shows the fail toast, keeps the menu open and leaves the
     * account on both sides.
     */
    @Test
    public void removalRefusedByTheServerKeepsTheAccount() throws Exception {
        enterGame();
        openMenu();
        AppDriver.click(menu, "htsd_ll_removeaccount");
        AppDriver.click(menu, "htsd_bt_next");
        // Tokens expire only after the tip and the confirmation, so only the removal request
        // fails.
        StubServer.expireAllTokens();
        AppDriver.click(menu, "htsd_bt_remove");
        AppDriver.waitForHttp();

        assertEquals(SdkUtils.getString(menu, "htsd_float_remove_fail"), AppDriver.toast());
        assertFalse(menu.isFinishing());
        assertTrue(StubServer.accounts().containsKey(playerId));
        assertNotNull(SdkUtils.getAccountInfo(main, playerId));
    }

    // ---- steps ----

    /** Registers an account on the stand-in, starts the app, logs in through LoginView and returns to the game page. */
    private void enterGame() throws Exception {
        // playerId is kept for the server and local lookups in the assertions.
        playerId = AppDriver.createAccountOnServer(NAME, PASSWORD);
        LoginActivity login = startApp();
        AppDriver.logIn(login, NAME, PASSWORD);
        backToGame(login);
    }

    /** Starts the app, logs in with a phone number and its SMS code (login page, then the phone page) and returns to the game page. */
    private void enterGameByPhone() {
        LoginActivity login = startApp();
        AppDriver.openPhonePage(login);
        // The SMS code request needs the text of the most recent captcha.
        AppDriver.requestSmsCode(login, PHONE, StubServer.captchaText(StubServer.lastCaptchaUuid()));
        AppDriver.logInWithSmsCode(login, PHONE, StubServer.smsCode(PHONE));
        backToGame(login);
    }

    /** MainActivity as Android starts it (no ball yet), privacy agreed, permissions granted; the login screen it opens. */
    private LoginActivity startApp() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        AppDriver.idle();
        // No ball exists before login.
        assertNull(FloatManager.getInstance().floatView);
        LoginActivity login = AppDriver.toLoginScreen(main);
        // The login screen covers the game page, so the page is paused as Android would pause it.
        mainController.pause();
        AppDriver.idle();
        return login;
    }

    /** The login screen is done; the game page resumes. */
    private void backToGame(LoginActivity login) {
        assertTrue(login.isFinishing());
        // The tests find the ball only after this resume.
        mainController.resume();
        AppDriver.idle();
    }

    /** Taps the ball (a press shorter than 150 ms); the game page pauses under the menu. */
    private void openMenu() {
        FloatView ball = FloatManager.getInstance().floatView;
        long now = SystemClock.uptimeMillis();
        // Down and up carry the same uptime, a 0 ms press and so well under the 150 ms tap limit.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // The menu activity started by the tap is taken from the game page.
        menu = AppDriver.next(main, FloatMangerActivity.class);
        // The menu covers the game page, so the page is paused.
        mainController.pause();
        AppDriver.idle();
    }

    /** The game page resumes once the menu (and any login on top) is gone. */
    private void closeMenu() {
        // Resuming the game page is what shows the ball again.
        mainController.resume();
        AppDriver.idle();
    }

    /**
     * Types the feedback, submits it and waits for the request to end.
     */
    private void submitFeedback(String content) {
        ((EditText) AppDriver.view(menu, "htsd_et_content")).setText(content);
        AppDriver.click(menu, "htsd_bt_submit");
        AppDriver.waitForHttp();
    }

    /**
     * Fills the old, new and confirmation fields, confirms, and waits for any request.
     */
    private void changePassword(String old, String password, String confirm) {
        ((EditText) AppDriver.view(menu, "oldpasswordEt")).setText(old);
        ((EditText) AppDriver.view(menu, "loginpasswordEt")).setText(password);
        ((EditText) AppDriver.view(menu, "loginpasswordconfirmEt")).setText(confirm);
        AppDriver.click(menu, "confirmBtn");
        AppDriver.waitForHttp();
    }

    /**
     * Enters the phone and asks for a code, waiting so the server's state can be checked.
     */
    private void requestCode(String phone) {
        ((EditText) AppDriver.view(menu, "phoneEt")).setText(phone);
        AppDriver.click(menu, "getverifyBt");
        AppDriver.waitForHttp();
    }

    /**
     * Binds the phone with the given code and waits for the reply.
     */
    private void bindPhone(String phone, String code) {
        ((EditText) AppDriver.view(menu, "phoneEt")).setText(phone);
        ((EditText) AppDriver.view(menu, "codeEt")).setText(code);
        AppDriver.click(menu, "confirmBtn");
        AppDriver.waitForHttp();
    }

    /**
     * Checks that the button is back: clickable and showing its original label.
     */
    private void assertCodeButtonBack(Button button) {
        assertTrue(button.isClickable());
        assertEquals(SdkUtils.getString(menu, "htsd_get_phonecode"), button.getText().toString());
    }

    /**
     * The page on top of the menu's page stack.
     */
    private Object top() {
        return menu.pageStack.peek();
    }
}
