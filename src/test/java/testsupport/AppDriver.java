package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.login.view.LoginMainView;
import com.caltetro.sdk.login.LoginActivity;
import com.dorratia.h5.MainActivity;
import sdk.auth.ToastHelper;
import ui.privacy.BaseDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

/** Shared test driver: server stand-in, app statics, and the start path as Android runs it. */
public final class AppDriver {
    private AppDriver() {
    }

    /** Starts and resets the server stand-in, forgets app statics and the stand-ins' call records. Call in @Before. */
    public static void reset() throws Exception {
        StubServer.start();
        StubServer.reset();
        // Statics outlive one test's application. If left set, the next test would get objects
        // built for the previous one.
        sdk.util.PrefsHelper.instance = null;
        app.login.data.DbHelper.instance = null;
        app.login.data.SdkUtils.appContext = null;
        app.auth.util.AccountUtils.appContext = null;
        app.sdk.SdkState.instance = null;
        app.sdk.SdkState.config = null;
        app.sdk.GameSdk.instance = null;
        app.floating.FloatManager.instance = null;
        LoginActivity.sLoginCallback = null;
        LoginActivity.useH5Login = false;
        app.sdk.analytics.AnalyticsManager.instance = null;
        app.sdk.analytics.AnalyticsReportUtil.instance = null;
        app.sdk.analytics.ToutiaoState.instance = null;
        app.sdk.analytics.ReyunState.instance = null;
        // These two are plain values, not instances, so they are set back to 0 and true instead of
        // null.
        app.sdk.analytics.ReyunState.loginTime = 0;
        app.sdk.analytics.GdtState.instance = null;
        app.sdk.analytics.GdtState.enabled = true;
        app.login.third.ThirdPartyHandle.instance = null;
        app.login.third.QqLoginManager.instance = null;
        app.login.third.WeiXinLoginManager.instance = null;
        cn.jiguang.verifysdk.carrier.cmcc.CmAuthImplBase.instance = null;
        auth.task.AuthnHelper.instance = null;
        cn.jiguang.verifysdk.telecom.auth.TelecomAuthImpl.instance = null;
        cn.jiguang.verifysdk.unicom.UnicomAuthImpl.instance = null;
        sdk.auth.PermissionManager.instance = null;
        sdk.auth.PermissionHelper.instance = null;
        sdk.auth.ToastHelper.toast = null;
        sdk.auth.ToastHelper.textView = null;
        sdk.auth.RequestSigner.instance = null;
        com.caltetro.sdk.pay.PayActivity.payCallback = null;
        com.caltetro.sdk.pay.PayActivity.orderInfo = null;
        com.caltetro.sdk.pay.PayActivity.paySwitch = null;
        com.caltetro.sdk.pay.PayWebActivity.payCallback = null;
        com.caltetro.sdk.pay.PayWebActivity.orderInfo = null;
        com.caltetro.sdk.common.views.PrivacyWebActivity.sCallback = null;
        // Emptied so that first() and index lookups in tests see only calls made after reset().
        com.bytedance.applog.AppLog.CALLS.clear();
        com.bytedance.applog.GameReportHelper.CALLS.clear();
        com.reyun.tracking.sdk.Tracking.CALLS.clear();
        com.qq.gdt.action.GDTAction.CALLS.clear();
        com.qq.gdt.action.ActionUtils.CALLS.clear();
    }

    /** MainActivity as Android starts it (create, start, resume), main looper idled. */
    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Clicks "agree" on the latest dialog (the privacy dialog). */
    public static void agreePrivacy(Activity activity) {
        // Takes whatever dialog is newest. If it has no htsd_bt_agree view, the click throws a
        // NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(activity.getResources().getIdentifier("htsd_bt_agree", "id", activity.getPackageName()))
                .performClick();
        idle();
    }

    /** Answers the pending request 1024 with the permissions it asked for: all granted or all denied. */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only request code 1024 is answered, and any other request, or none pending, fails the
        // test.
        if (request == null || request.requestCode != 1024) {
            throw new AssertionError("no permission request 1024 pending");
        }
        int[] results = new int[request.requestedPermissions.length];
        // 0 is PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED, one entry per
        // permission asked.
        Arrays.fill(results, grant ? 0 : -1);
        Intent asked = shadowOf(activity).peekNextStartedActivity();
        // Drops the intent the permission request itself started, so next() finds the activity the
        // app starts afterwards.
        if (asked != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
        if (grant) {
            // Granting in the application as well makes later permission checks agree with the
            // result. A denial changes nothing there.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Delivers the result directly, since no system dialog is shown to answer.
        activity.onRequestPermissionsResult(1024, request.requestedPermissions, results);
        idle();
    }

    /** Builds (create, start, resume) the next activity started from the activity or the application; it must be of class type. */
    public static <T extends Activity> T next(Activity activity, Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            // Activities started through the application context are recorded on the application,
            // not on the activity.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null || intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("next started activity is " + intent + ", not " + type.getName());
        }
        // Built with the intent so its extras reach the new activity.
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    /** Idles the main looper until app.net.HttpUtil.executor is idle and nothing more is posted (at most 20 s). */
    public static void waitForHttp() {
        // The cast fails if HttpUtil.executor is not a ThreadPoolExecutor.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) app.net.HttpUtil.executor;
        long deadline = System.currentTimeMillis() + 20000;
        int quiet = 0;
        // Three quiet polls in a row, 20 ms apart, are needed because a finished request can post
        // a callback that queues another. One busy poll starts the count again.
        while (quiet < 3) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("HTTP still busy after 20 s");
            }
            // Idles first so callbacks from finished requests run and can queue follow-ups before
            // the pool is checked.
            idle();
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs what the last request posted after the pool went quiet.
        idle();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** agree + grant on a MainActivity already started (first run), then the LoginActivity the game page opens. */
    public static LoginActivity toLoginScreen(MainActivity main) {
        agreePrivacy(main);
        answerPermissions(main, true);
        return next(main, LoginActivity.class);
    }

    // ---- views ----

    /** The id of the view resource called name in the activity's package (0 if there is none). */
    public static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The activity's view whose resource id is called name. */
    public static View view(Activity activity, String name) {
        return activity.findViewById(id(activity, name));
    }

    /** The text shown by the activity's TextView (or EditText) whose resource id is called name. */
    public static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    /** Taps the activity's view whose resource id is called name, then runs what is due on the main looper. */
    public static void click(Activity activity, String name) {
        view(activity, name).performClick();
        idle();
    }

    /** The text of the latest ToastHelper toast, or null if none was shown since reset(). */
    public static String toast() {
        return ToastHelper.textView == null ? null : ToastHelper.textView.getText().toString();
    }

    /** The page on top of the login screen's page stack. */
    public static BaseDialog topPage(LoginActivity login) {
        return login.pageStack.peek();
    }

    // ---- server stand-in ----

    /** POSTs body as JSON to url (an address the server stand-in answers) and returns the JSON reply. */
    public static JSONObject postJson(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException for an HTTP error status, so a refused request fails
        // here instead of returning a reply.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Registers an account on the server stand-in directly (login/createAccount, not through the app); returns its playerId. */
    public static String createAccountOnServer(String name, String password) throws Exception {
        JSONObject reply = postJson("https://api.gameservice.example/login/createAccount",
                new JSONObject().put("account", name).put("password", password));
        // Throws JSONException if the reply has no data object or no playerId.
        return reply.getJSONObject("data").getString("playerId");
    }

    // ---- login screen steps ----

    /** On the login form (LoginView): fills account and password, ticks the agreement, taps login and waits for the reply. */
    public static void logIn(LoginActivity login, String name, String password) {
        ((TextView) view(login, "loginusernameEt")).setText(name);
        ((TextView) view(login, "loginpasswordEt")).setText(password);
        ((CheckBox) view(login, "regCb")).setChecked(true);
        // The click only sends the request, and waitForHttp lets the reply and its callbacks run
        // before the caller checks the screen.
        click(login, "loginBtn");
        waitForHttp();
    }

    /** On the register form (AccountRegisterView): fills account, password and its confirmation, sets the agreement, taps register and waits for the reply. */
    public static void register(LoginActivity login, String name, String password, String passwordConfirmation, boolean agreementTicked) {
        ((TextView) view(login, "loginusernameEt")).setText(name);
        ((TextView) view(login, "loginpasswordEt")).setText(password);
        ((TextView) view(login, "loginpasswordconfirmEt")).setText(passwordConfirmation);
        ((CheckBox) view(login, "regCb")).setChecked(agreementTicked);
        click(login, "registerBtn");
        waitForHttp();
    }

    /** The login screen's phone button; waits for what the phone page loads as it opens (captcha, one-key attempt) and returns the page. */
    public static LoginMainView openPhonePage(LoginActivity login) {
        // Opening the page sends requests, which are waited for here before the page is read.
        click(login, "loginphoneBtn");
        waitForHttp();
        // Throws ClassCastException if the top page is not the phone page.
        return (LoginMainView) topPage(login);
    }

    /** On the phone page: fills phone and captcha, taps "get code" and waits for the reply. */
    public static void requestSmsCode(LoginActivity login, String phone, String captcha) {
        ((TextView) view(login, "phoneEt")).setText(phone);
        ((TextView) view(login, "imgcodeEt")).setText(captcha);
        click(login, "getverifyBt");
        waitForHttp();
    }

    /** On the phone page: fills phone and SMS code, ticks the agreement, taps login and waits for the reply. */
    public static void logInWithSmsCode(LoginActivity login, String phone, String smsCode) {
        ((TextView) view(login, "phoneEt")).setText(phone);
        ((TextView) view(login, "codeEt")).setText(smsCode);
        ((CheckBox) view(login, "regCb")).setChecked(true);
        click(login, "loginBtn");
        waitForHttp();
    }
}
