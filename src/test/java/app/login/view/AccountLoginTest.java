/*
 * Drives the app under Robolectric from the main activity to the login screen and checks each
 * account path against the stub server: registration, password login, one-key guest accounts and
 * the saved-account dropdown. Tests that use the screens call toLogin first, because the string
 * helper, the view lookups and assertInGame all read the login field. A successful login is judged
 * by assertInGame, which finds the player id the stub server gave the account and compares it with
 * the local database, the preferences and the URL the web view last loaded. Three further tests
 * check encryption, request JSON and toast text directly, without any screen.
 */
package app.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.auth.util.AccountUtils;
import app.login.data.SdkUtils;
import app.login.request.AuthLoginRequest;
import app.model.AccountInfo;
import com.caltetro.sdk.login.LoginActivity;
import com.dorratia.h5.MainActivity;
import sdk.auth.ToastHelper;
import sdk.util.PrefsHelper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import testsupport.AppDriver;

/** Account login, register, guest account and the saved-account dropdown, each ending in the game page (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private MainActivity main;
    /**
     * The login activity reached through main; views are found in it by resource name, so it is
     * null until toLogin runs.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the later checks that the stub server's account map is empty
        // depend on starting fresh.
        AppDriver.reset();
        StubServer.setRealNameSwitch(-1);
    }

    /** Job: register a new account from the login page; the game page loads with it and it is saved. */
    @Test
    public void registerNewAccountLoadsTheGameWithIt() {
        toLogin();
        AppDriver.click(login, "registerBtn");
        // The register button swaps the top page inside the login activity, so the check is on the
        // page type.
        assertTrue(AppDriver.topPage(login) instanceof AccountRegisterView);

        // The password is typed twice and the last argument ticks the agreement; the two refusals
        // in the next test change only those inputs.
        AppDriver.register(login, "player01", "secret01", "secret01", true);

        assertInGame("player01", "secret01");
    }

    @Test
    public void registerRefusesShortPasswordAndUntickedAgreement() {
        toLogin();
        AppDriver.click(login, "registerBtn");

        // A five-character password is refused on the page; the expected toast text is looked up
        // by resource name through string.
        AppDriver.register(login, "player01", "12345", "12345", true);
        assertEquals(string("htsd_password_reg_error"), AppDriver.toast());
        // Valid passwords with the agreement left unticked give the privacy error instead.
        AppDriver.register(login, "player01", "secret01", "secret01", false);
        assertEquals(string("htsd_privacy_error"), AppDriver.toast());

        // Neither refusal leaves the register page or creates an account on the stub server.
        assertTrue(AppDriver.topPage(login) instanceof AccountRegisterView);
        assertTrue(StubServer.accounts().isEmpty());
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneLoadsTheGame() throws Exception {
        // The account exists first, so the wrong password is judged by the stub server; the toast
        // is compared with literal text, not a resource string.
        AppDriver.createAccountOnServer("player02", "secret02");
        toLogin();

        AppDriver.logIn(login, "player02", "wrong999");
        assertEquals("wrong account or password", AppDriver.toast());
        assertTrue(AppDriver.topPage(login) instanceof LoginView);
        assertFalse(login.isFinishing());
        // A null last URL means the web view has loaded nothing, so the failed login did not open
        // the game.
        assertNull(shadowOf(main.webView).getLastLoadedUrl());

        // The second try runs on the same form, so a failure has to leave it usable.
        AppDriver.logIn(login, "player02", "secret02");
        assertInGame("player02", "secret02");
    }

    @Test
    public void guestAccountFromOneKeyGoesToTheGame() {
        toLogin();
        AppDriver.click(login, "oneKeyBtn");
        // The one-key button sends a request; waitForHttp lets it finish before the page and the
        // new guest account are checked.
        AppDriver.waitForHttp();
        assertTrue(AppDriver.topPage(login) instanceof OneKeyLoginView);
        // The guest is the only account on the stub server here, so the first map value is that
        // account.
        Map<String, String> guest = StubServer.accounts().values().iterator().next();
        // Each field shows a resource label, a space, then the generated value; the expected
        // string is built the same way.
        assertEquals(string("htsd_onekey_account") + " " + guest.get("account"), AppDriver.text(login, "loginusernameEt"));
        assertEquals(string("htsd_onekey_password") + " " + guest.get("password"), AppDriver.text(login, "loginpasswordEt"));

        AppDriver.click(login, "togameBt");
        // The agreement box starts unticked on this page, so the first tap is refused and the
        // activity stays open.
        assertEquals(string("htsd_privacy_error"), AppDriver.toast());
        assertFalse(login.isFinishing());

        ((CheckBox) AppDriver.view(login, "regCb")).setChecked(true);
        AppDriver.click(login, "togameBt");
        assertInGame(guest.get("account"), guest.get("password"));
    }

    /** After a delete the list and a later pick name the same accounts, and a phone account never shows. */
    @Test
    public void dropdownDeletesAndPicksSavedAccounts() throws Exception {
        String first = AppDriver.createAccountOnServer("player03", "secret03");
        String second = AppDriver.createAccountOnServer("player04", "secret04");
        // Save order decides row order: row 0, deleted below, turns out to be player03, as the
        // null lookup of first proves.
        save(first, "player03", "secret03", 1);
        save(second, "player04", "secret04", 1);
        // A type 0 entry with a phone number as its name and an empty password; the row count of 2
        // below shows only the two type 1 entries are listed.
        save("20001", "13800000000", "", 0);
        toLogin();
        AppDriver.click(login, "changeAccountBtn");

        ListView list = openDropdown();
        assertEquals(2, list.getChildCount());
        // The delete control sits inside row 0; idle lets the work the click posts to the main
        // looper run.
        list.getChildAt(0).findViewById(AppDriver.id(login, "accountdeleRl")).performClick();
        AppDriver.idle();
        // Deleting removes the entry from the local database, not only from the list.
        assertNull(SdkUtils.getAccountInfo(login, first));

        list = openDropdown();
        assertEquals(1, list.getChildCount());
        assertEquals("player04", ((TextView) list.getChildAt(0).findViewById(AppDriver.id(login, "accountnameTv"))).getText().toString());
        // Picking a row fills the username and password fields from its saved entry.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("player04", AppDriver.text(login, "loginusernameEt"));
        assertEquals("secret04", AppDriver.text(login, "loginpasswordEt"));

        ((CheckBox) AppDriver.view(login, "regCb")).setChecked(true);
        // The agreement box is ticked first, as the login button is refused without it.
        AppDriver.click(login, "loginBtn");
        AppDriver.waitForHttp();
        assertInGame("player04", "secret04");
    }

    /** Two encryptions of one value differ: each carries its random IV ahead of the ciphertext, and decrypts with it. */
    @Test
    public void encryptedValueCarriesItsIv() throws Exception {
        String key = "0123456789abcdef";
        byte[] first = Base64.decode(AccountUtils.encryptAes(key, "player01"), Base64.NO_WRAP);
        byte[] second = Base64.decode(AccountUtils.encryptAes(key, "player01"), Base64.NO_WRAP);
        // Equal output would mean the IV repeats; a fresh random IV makes the two byte arrays
        // differ.
        assertFalse(Arrays.equals(first, second));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The first 16 bytes, one AES block, are the IV; the 16-character key gives a 16-byte AES
        // key.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(first, 0, 16));
        // The ciphertext runs from offset 16 to the end; player01 is 8 bytes, PKCS5 pads it to one
        // 16-byte block, so first.length is 32 here.
        assertEquals("player01", new String(cipher.doFinal(first, 16, first.length - 16), "UTF-8"));
    }

    /** A request body carries its header (appId, 14-digit timestamp) and every element of a list value. */
    @Test
    public void requestBodyCarriesTheHeaderAndWholeLists() throws Exception {
        AuthLoginRequest request = new AuthLoginRequest();
        // Java's List.toString would print the numbers without quotes, so the exact JSON text
        // checked below tells a real JSON array apart.
        request.content.fieldData.put("phones", Arrays.asList("13800000001", "13800000002"));
        JSONObject json = new JSONObject(request.toJson());
        assertEquals("authLoginUrl", json.getJSONObject("headerInfos").getString("appId"));
        // Only the length is checked, since the value depends on the clock.
        assertEquals(14, json.getJSONObject("headerInfos").getString("timestamp").length());
        assertEquals("[\"13800000001\",\"13800000002\"]", json.getJSONObject("content").getJSONObject("fieldData").get("phones").toString());
    }

    /** After a plain toast, the next tip shows its own text. */
    @Test
    public void tipAfterAPlainToastShowsTheNewText() {
        ToastHelper.showToast(RuntimeEnvironment.getApplication(), "first");
        ToastHelper.showShortToast(RuntimeEnvironment.getApplication(), "second");
        ToastHelper.showToast(RuntimeEnvironment.getApplication(), "third");
        assertEquals("third", AppDriver.toast());
        // The latest toast uses the helper's static text view, the one the third call wrote into.
        assertSame(ToastHelper.textView, ShadowToast.getLatestToast().getView());
    }

    // ---- steps ----

    private void toLogin() {
        main = AppDriver.startMain();
        login = AppDriver.toLoginScreen(main);
    }

    /** Taps the arrow and lays the popup's list out so that its rows exist. */
    private ListView openDropdown() {
        AppDriver.click(login, "arrowDown");
        ListView list = ((LoginView) AppDriver.topPage(login)).accountList;
        // Exactly 600 wide and at most 1200 tall; layout then uses the measured height, so rows
        // that fit are created and getChildCount counts them.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, list.getMeasuredHeight());
        return list;
    }

    /** An account as an earlier login on this device left it in the local database, one second after the last. */
    private static void save(String openId, String name, String password, int type) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Token and refresh token are the open id prefixed with t and r, so each entry's values
        // differ; the remaining arguments are the same for all.
        SdkUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), openId, name, password, type, "t" + openId, "r" + openId, 0, "s", 1);
    }

    /** The game page carries the account's values, and the account is in the local database and preferences. */
    private void assertInGame(String name, String password) {
        // Finds the player id of the stub account with this name; with no match it stays null and
        // the checks below fail.
        String playerId = null;
        for (Map<String, String> a : StubServer.accounts().values()) {
            if (a.get("account").equals(name)) {
                playerId = a.get("playerId");
            }
        }
        AccountInfo saved = SdkUtils.getAccountInfo(login, playerId);
        assertEquals(name, saved.name);
        assertEquals(password, saved.password);
        // Type 1 is expected for every account reaching the game here, the guest included.
        assertEquals(1, saved.accountType);
        PrefsHelper prefs = PrefsHelper.getInstance(login);
        // Preferences hold the current login: the open id is the player id, and both tokens match
        // the database row.
        assertEquals(playerId, prefs.get("dorratia_open_id", ""));
        assertEquals(name, prefs.get("dorratia_account_name", ""));
        assertEquals(saved.token, prefs.get("dorratia_token", ""));
        assertEquals(saved.refreshToken, prefs.get("dorratia_refresh_token", ""));
        assertTrue(login.isFinishing());
        String url = shadowOf(main.webView).getLastLoadedUrl();
        // Compared as a prefix ending at imei=, so nothing after it is checked; age 0 and the
        // launch code are the same for all these accounts.
        assertTrue(url, url.startsWith("https://h5.game.example/index/YOUR_GAME_ID?playerId=" + playerId
                + "&timestamp=" + saved.timestamp + "&age=0&launchCode=channel001&sign=" + saved.sign + "&phone=" + name + "&imei="));
        assertEquals(View.VISIBLE, main.webView.getVisibility());
    }

    /**
     * Looks up resource strings through the login activity, so it works only after toLogin.
     */
    private String string(String name) {
        return SdkUtils.getString(login, name);
    }
}
