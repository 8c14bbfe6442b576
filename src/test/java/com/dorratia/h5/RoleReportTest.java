/*
 * Drives MainActivity through consent, permission grant and account registration, then sends JSON
 * commands through the bridge the WebView holds as "JsToClient". The checks read call records from
 * the recording analytics classes (AppLog, Tracking, GDTAction, ActionUtils), the stub server's
 * trace list and the SdkLog log tag. Each test begins from AppDriver.reset(), so records and app
 * statics from earlier tests are gone.
 */
package com.dorratia.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.caltetro.sdk.login.LoginActivity;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdk.util.SdkLog;
import stub.server.StubServer;
import testsupport.AppDriver;

/** Role and event reports from the game through the JS bridge, and the analytics inits they rest on. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {
    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
    }

    @Test
    public void consentInitsTheSdksAndRoleReportsReachTheTraceAndThem() throws Exception {
        // Consent inits the analytics SDKs before any report, so their init records already exist
        // here.
        MainActivity.JsBridge bridge = loggedInBridge();
        assertEquals("100001", ((InitConfig) first(AppLog.CALLS, "init").get(2)).appId);
        assertEquals("reyunkey0001", ((InitParameters) first(Tracking.CALLS, "initWithKeyAndChannelId").get(2)).appKey);
        assertEquals(Arrays.asList("1100001", "gdtsecret0001"), first(GDTAction.CALLS, "init").subList(2, 4));

        // Two reports yield one trace, so only one of these two report types sends an HTTP trace.
        bridge.call("{\"action\":\"report\",\"param\":{\"reportType\":2,\"roleId\":\"role-7\"}}");
        bridge.call("{\"action\":\"report\",\"param\":{\"reportType\":3,\"roleId\":\"role-7\"}}");
        // The trace is sent on the HttpUtil executor, so it must drain before StubServer.traces()
        // is read.
        AppDriver.waitForHttp();

        List<Map<String, String>> traces = StubServer.traces();
        assertEquals(1, traces.size());
        assertEquals("GET", traces.get(0).get("method"));
        String query = traces.get(0).get("query");
        assertTrue(query, query.startsWith("type=onCreateRole&"));
        assertTrue(query, query.contains("&gameId=60&toutiaoId=100001&playId=role-7"));
        // Only the newest ActionUtils record is checked, which allows for earlier records from
        // login.
        assertEquals(Arrays.asList("onCreateRole", "role-7"), ActionUtils.CALLS.get(ActionUtils.CALLS.size() - 1));
        assertTrue(Tracking.CALLS.contains(Arrays.asList("setLoginSuccessBusiness", "role-7")));
    }

    @Test
    public void gameEventsReachRoleCreatedAndExitAndUnknownTypesReportNothing() throws Exception {
        MainActivity.JsBridge bridge = loggedInBridge();
        // Record counts taken here let the report below be shown to add nothing.
        int reyunCalls = Tracking.CALLS.size();
        int gdtCalls = ActionUtils.CALLS.size();
        // Report type 5 is not handled, so it sends no trace and adds no Tracking or ActionUtils
        // records.
        bridge.call("{\"action\":\"report\",\"param\":{\"reportType\":5,\"roleId\":\"role-7\"}}");
        AppDriver.waitForHttp();
        assertTrue(StubServer.traces().isEmpty());
        assertEquals(reyunCalls, Tracking.CALLS.size());
        assertEquals(gdtCalls, ActionUtils.CALLS.size());

        bridge.call("{\"action\":\"gameEventReport\",\"param\":{\"eventName\":\"CreateRoleValid\"}}");
        assertTrue(logged("ToutiaoAnalyticsonEventCreateGameRole"));
        assertTrue(logged("ReyunAnalytics onEventCreateGameRole"));
        assertTrue(logged("GdtAnalyticsonEventCreateGameRole"));

        bridge.call("{\"action\":\"gameEventReport\",\"param\":{\"eventName\":\"gameExit\"}}");
        // gameExit is expected to end Tracking's record with exitSdk and then setAppDuration, and
        // AppLog's record with setUserUniqueID(null).
        int n = Tracking.CALLS.size();
        assertEquals(Arrays.asList("setUserUniqueID", null), AppLog.CALLS.get(AppLog.CALLS.size() - 1));
        assertEquals(Arrays.asList("exitSdk"), Tracking.CALLS.get(n - 2));
        assertEquals("setAppDuration", Tracking.CALLS.get(n - 1).get(0));
        assertTrue(logged("GdtAnalytics exit"));
    }

    /** Consent given once; each later start inits the SDKs with one key missing. */
    @Test
    public void aMissingKeySwitchesThatSdkOff() throws Exception {
        String[] keys = {"HTSD_TOUTIAO_APP_ID", "HTSD_REYUN_APP_KEY", "HTSD_APPSECRET_KEY"};
        loggedInBridge();
        for (int i = 0; i < keys.length; i++) {
            // reset() clears the records, so first() sees only this pass's calls; the stored
            // consent from loggedInBridge() stays.
            AppDriver.reset();
            Object kept = metaData().get(keys[i]);
            metaData().remove(keys[i]);
            MainActivity main = AppDriver.startMain();
            // The key is put back after start, so the next pass removes only its own key.
            metaData().putString(keys[i], String.valueOf(kept));
            MainActivity.JsBridge bridge = (MainActivity.JsBridge) shadowOf(main.webView).getJavascriptInterface("JsToClient");
            bridge.call("{\"action\":\"report\",\"param\":{\"reportType\":2,\"roleId\":\"role-7\"}}");
            bridge.call("{\"action\":\"gameEventReport\",\"param\":{\"eventName\":\"gameExit\"}}");
            // Each SDK must be silent only on the pass that removed its own key; for example, on
            // pass 1 Tracking is never inited, while AppLog and GDT still are.
            assertEquals(keys[i], i != 0, first(AppLog.CALLS, "init") != null && first(AppLog.CALLS, "setUserUniqueID") != null);
            assertEquals(keys[i], i != 1, first(Tracking.CALLS, "initWithKeyAndChannelId") != null && first(Tracking.CALLS, "exitSdk") != null);
            assertEquals(keys[i], i != 2, first(GDTAction.CALLS, "init") != null && first(ActionUtils.CALLS, "onCreateRole") != null);
            // Lets this pass's HTTP work finish before the next reset().
            AppDriver.waitForHttp();
        }
    }

    /** Consent, granted permissions and an account registered on the login page, then the bridge the WebView was given. */
    private static MainActivity.JsBridge loggedInBridge() {
        StubServer.setRealNameSwitch(-1);
        MainActivity main = AppDriver.startMain();
        LoginActivity login = AppDriver.toLoginScreen(main);
        AppDriver.click(login, "registerBtn");
        AppDriver.register(login, "player01", "secret01", "secret01", true);
        // A finishing LoginActivity shows that registration succeeded.
        assertTrue(login.isFinishing());
        // Clears the traces from login, so the tests count only their own.
        StubServer.reset();
        return (MainActivity.JsBridge) shadowOf(main.webView).getJavascriptInterface("JsToClient");
    }

    /**
     * Edits the PackageManager's stored package info, so an activity started afterwards reads the
     * changed metadata.
     */
    private static android.os.Bundle metaData() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /**
     * Call records keep the method name at index 0; returns the earliest match, or null if that
     * method was never called.
     */
    private static List<Object> first(List<List<Object>> calls, String name) {
        for (List<Object> call : calls) {
            if (call.get(0).equals(name)) {
                return call;
            }
        }
        return null;
    }

    /**
     * Needs an exact match with a message logged under SdkLog.TAG.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SdkLog.TAG)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
