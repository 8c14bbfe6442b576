package app.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetro.sdk.login.LoginActivity;
import com.cmic.sso.sdk.activity.LoginAuthActivity;
import com.dorratia.h5.MainActivity;
import sdk.auth.ToastHelper;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import testsupport.AppDriver;

/** The phone page first tries the carrier one-key login for the SIM's operator; a failure shows the SMS form. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyPhoneLoginTest {
    private static final String PHONE = "13912345678";

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private LoginActivity login;
    private LoginMainView page;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        StubServer.setRealNameSwitch(-1);
        // The server's number for the SIM; device() gives the SIM the same number.
        StubServer.setSimNumber(PHONE);
    }

    /** Job: a China Unicom SIM on mobile data; the adapter pre-fetches and logs in, the token is exchanged, the game loads. */
    @Test
    public void unicomSimOnMobileDataLogsInWithOneKey() {
        toLoginScreen();
        // 46001 is China Unicom's operator code, with mobile data as the active network.
        device("46001", ConnectivityManager.TYPE_MOBILE);

        openPhonePage();

        assertInGameAsThePhone();
    }

    @Test
    public void noSimShowsTheSmsFormWithNoToast() {
        toLoginScreen();
        // The application and the activity each have a TelephonyManager, so both are set.
        for (Context context : new Context[]{app, login}) {
            shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        }

        openPhonePage();

        assertSmsFormWithNoToast();
    }

    /** The Unicom SDK refuses without mobile data; the form shows as for no SIM. */
    @Test
    public void simWithoutMobileDataShowsTheSmsFormWithNoToast() {
        toLoginScreen();
        // The SIM is ready but the active network is Wi-Fi.
        device("46001", ConnectivityManager.TYPE_WIFI);

        openPhonePage();

        assertSmsFormWithNoToast();
    }

    @Test
    public void telecomSimLogsInWithOneKey() {
        toLoginScreen();
        // 46011 is China Telecom's operator code.
        device("46011", ConnectivityManager.TYPE_MOBILE);

        openPhonePage();

        assertInGameAsThePhone();
    }

    /** China Mobile shows its consent page with the pre-fetched masked number; its login button gives the token. */
    @Test
    public void chinaMobileConsentPageLogsInWithOneKey() {
        toLoginScreen();
        // 46002 is China Mobile's operator code.
        device("46002", ConnectivityManager.TYPE_MOBILE);
        openPhonePage();

        LoginAuthActivity consent = consentPage().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) consent.findViewById(android.R.id.content)).getChildAt(0);
        // The masked number keeps the first three and last four digits of 13912345678.
        assertEquals("139****5678", ((TextView) layout.getChildAt(0)).getText().toString());
        // The second child of the consent layout is its login button.
        layout.getChildAt(1).performClick();
        AppDriver.waitForHttp();

        assertInGameAsThePhone();
    }

    @Test
    public void closingTheChinaMobileConsentPageShowsTheSmsForm() {
        toLoginScreen();
        device("46002", ConnectivityManager.TYPE_MOBILE);
        openPhonePage();

        // The consent page is closed without a tap on its login button.
        consentPage().pause().stop().destroy();
        AppDriver.waitForHttp();

        assertSmsFormWithNoToast();
    }

    // ---- steps ----

    private void toLoginScreen() {
        main = AppDriver.startMain();
        login = AppDriver.toLoginScreen(main);
    }

    /** A ready SIM of the operator with the test's number (as the page and the carrier SDKs see it), and the active network. */
    private void device(String operator, int network) {
        for (Context context : new Context[]{app, login}) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
            shadowOf(tm).setSimOperator(operator);
            shadowOf(tm).setLine1Number(PHONE);
        }
        // Only the application's ConnectivityManager gets the active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, network, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The login screen's phone button; the one-key attempt starts as the page opens. */
    private void openPhonePage() {
        page = AppDriver.openPhonePage(login);
    }

    /** The CMCC consent page, once the SDK's worker thread has started it. */
    private ActivityController<LoginAuthActivity> consentPage() {
        // The SDK starts the consent page from its own thread, so this polls for up to 10 seconds
        // of wall time and idles between checks.
        long deadline = System.currentTimeMillis() + 10000;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            AppDriver.idle();
        }
        assertEquals(LoginAuthActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginAuthActivity.class, intent).setup();
    }

    private void assertInGameAsThePhone() {
        // Exactly one account, the one that the one-key token exchange created.
        assertEquals(1, StubServer.accounts().size());
        Map<String, String> account = StubServer.accounts().values().iterator().next();
        assertEquals(PHONE, account.get("phone"));
        assertTrue(login.isFinishing());
        String url = shadowOf(main.webView).getLastLoadedUrl();
        // The trailing "&" stops a longer playerId with the same start from matching.
        assertTrue(url, url.contains("playerId=" + account.get("playerId") + "&"));
    }

    private void assertSmsFormWithNoToast() {
        assertEquals(View.VISIBLE, page.phoneLayout.getVisibility());
        assertEquals(View.GONE, page.closeLayout.getVisibility());
        // ToastHelper.textView stays null only while no tip has been shown.
        assertNull(ToastHelper.textView);
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(StubServer.accounts().isEmpty());
    }
}
