/*
 * Hosts the login pages and hands the login result back. initView shows LoginView when no account
 * is saved or the saved "dorratia_switchaccount" flag is true, and AutoLoginView otherwise. Pages
 * sit on a stack shown one at a time in container: pushPage keeps history, replacePage drops it,
 * and back never removes the last page. switchAccount clears the flag, then either builds a query
 * URL and loads it into the H5 host activity's webView or passes the result to the static
 * sLoginCallback, and then finishes. onActivityResult handles request code 11101 when
 * QqLoginManager is available, picking a listener and routing the returned intent's extras to
 * listener.a, b or c.
 */
package com.caltetro.sdk.login;

import app.auth.util.AccountUtils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.h5.bridge.H5SessionHandler;
import app.login.data.SdkUtils;
import app.login.third.QqLoginManager;
import app.login.view.AutoLoginView;
import app.login.view.LoginView;
import app.model.AccountInfo;
import app.sdk.LoginCallback;
import app.sdk.LoginResult;
import app.sdk.SdkState;
import app.game.sdk.base.ui.BaseActivity;
import ui.privacy.BaseDialog;
import c.i.c.f.l;
import sdk.util.PrefsHelper;

import java.net.URLEncoder;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：LoginActivity
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout container;
    /**
     * The top of the stack is the page currently shown in container.
     */
    public Stack<BaseDialog> pageStack;
    /**
     * Static and refreshed in initView from the saved "dorratia_switchaccount" flag; switchAccount
     * branches on it.
     */
    public static boolean useH5Login;
    /**
     * When the H5 flag is off, switchAccount returns early if this is null, which also skips
     * finish(), so the activity stays open.
     */
    public static LoginCallback sLoginCallback;
    public LinearLayout.LayoutParams layoutParams;

    public LoginActivity() {
        pageStack = new Stack<>();
        // Pages wrap their content here, whereas FloatMangerActivity stretches them to fill the
        // container.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getLayoutId() {
        return SdkUtils.getLayoutId(this, "htsd_login_activity");
    }

    @Override
    public void initView() {
        container = findViewById(SdkUtils.getViewId(this, "htsd_login_interface"));
        BaseDialog baseDialog;

        AccountInfo accountInfo = SdkUtils.getAccountInfo(LoginActivity.this);
        // The cast requires the stored value to be a Boolean; a missing key yields FALSE.
        useH5Login = (Boolean) PrefsHelper.getInstance(LoginActivity.this).get("dorratia_switchaccount", Boolean.FALSE);
        // Example: with a saved account and the flag false, AutoLoginView is shown; with the flag
        // true, LoginView is shown even though an account exists.
        if (accountInfo == null || useH5Login) {
            baseDialog = new LoginView(this);
        } else {
            baseDialog = new AutoLoginView(this);
        }
        pushPage(baseDialog);
    }

    @Override
    public void initData() {
    }

    /**
     * push page
     *
     */
    public void pushPage(BaseDialog baseDialog) {
        // Earlier pages remain on the stack for onBackPressed to restore.
        pageStack.push(baseDialog);
        container.removeAllViews();
        container.addView(baseDialog, layoutParams);
    }

    /**
     * replace page
     *
     */
    public void replacePage(BaseDialog baseDialog) {
        synchronized (this) {
            if (pageStack.size() > 0) {
                // Clearing the history means back keeps showing this new page, since onBackPressed
                // never pops the last entry.
                pageStack.clear();
            }
            pageStack.push(baseDialog);
            container.removeAllViews();
            container.addView(baseDialog, layoutParams);
        }
    }

    @Override
    public void onBackPressed() {
        synchronized (this) {
            if (pageStack.size() <= 0) {
                return;
            }
            // Unlike FloatMangerActivity, the last page is never popped; the activity stays open
            // with that page on screen and on the stack.
            if (pageStack.size() > 1) {
                pageStack.pop();
            }
            if (pageStack.size() > 0) {
                container.removeAllViews();
                container.addView(pageStack.peek(), layoutParams);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void switchAccount(LoginResult loginResult) {
        // Only the stored flag is reset here; the static useH5Login keeps the value read in
        // initView, so the branch below still follows that value.
        PrefsHelper.getInstance(LoginActivity.this).put("dorratia_switchaccount", Boolean.FALSE);
        if (useH5Login) {
            // In the H5 path SdkState.config must be an H5SessionHandler, or the cast throws
            // ClassCastException.
            H5SessionHandler config = (H5SessionHandler) SdkState.config;
            if (config == null) {
                throw null;
            }
            Log.i("H5WeiDuan", "切换账号");
            // A null loginResult loads nothing, but the activity still finishes below.
            if (loginResult != null) {
                String userId = loginResult.userId;
                // The query reuses the result's fields: status is sent as timestamp, resultCode as
                // age and message as sign.
                int status = loginResult.status;
                int age = loginResult.resultCode;
                String sign = loginResult.message;

                // userId must be non-null, because toString() is called on it while building the
                // query. Text values are URL-encoded; a null one is sent as "null".
                StringBuffer sb = new StringBuffer("https://isp.gamesdk.example/index/YOUR_APP_ID").append(new StringBuilder("?playerId=").append(URLEncoder.encode(userId.toString())).toString())
                        .append("&timestamp=" + status).append("&age=" + age)
                        .append("&sign=" + URLEncoder.encode("" + sign)).append("&phone=" + URLEncoder.encode((String) PrefsHelper.getInstance(config.activity).get("dorratia_account_name", "")))
                        .append("&imei=" + URLEncoder.encode("" + AccountUtils.getDeviceId(config.activity))).append("&mac=" + URLEncoder.encode("" + AccountUtils.getMacAddress(config.activity)))
                        .append("&oaid=" + URLEncoder.encode("" + AccountUtils.getOaid(config.activity)));

                // The splash image is hidden before the web view is shown and loaded, so the page
                // is not covered.
                config.activity.splashImage.setVisibility(View.INVISIBLE);
                config.activity.webView.setVisibility(View.VISIBLE);
                config.activity.webView.loadUrl(sb.toString());
            }

        } else {
            LoginCallback loginCallback = LoginActivity.sLoginCallback;
            if (loginCallback == null) {
                return;
            }
            loginCallback.onLoginResult(loginResult);
        }

        // Both branches reach this line, except the early return when sLoginCallback is null.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QqLoginManager manager = QqLoginManager.getInstance();
        // Any other request code, or an unavailable manager, leaves only the super call.
        if (manager.available && requestCode == 11101) {
            c.i.d.d_2 listener = manager.handle;
            c.i.c.e.a_2.g("openSDK_LOG.Tencent", "onActivityResultData() reqcode = " + requestCode + ", resultcode = " + resultCode
                    + ", data = null ? " + (data == null) + ", listener = null ? " + (listener == null));
            c.i.d.e_2.a("onActivityResultData", "requestCode", requestCode, "resultCode", resultCode);
            c.i.b.c.c_2 listenerManager = c.i.b.c.c_2.a();
            c.i.d.d_2 savedListener = null;
            if (listenerManager == null) {
                throw null;
            }
            c.i.c.e.a_2.g("openSDK_LOG.UIListenerManager", "onActivityResult req=" + requestCode + " res=" + resultCode);
            // The action name comes from the request code; a null action means no saved listener
            // is looked up, and manager.handle is used as the fallback.
            String action = c.i.c.f.j.c(requestCode);
            if (action == null) {
                c.i.c.e.a_2.d("openSDK_LOG.UIListenerManager", "getListner action is null! rquestCode=" + requestCode);
            } else {
                savedListener = listenerManager.b(action);
            }
            // A saved listener takes precedence over manager.handle; when neither exists, the
            // method returns without any callback.
            if (savedListener == null) {
                if (listener == null) {
                    c.i.c.e.a_2.d("openSDK_LOG.UIListenerManager", "onActivityResult can't find the listener");
                    return;
                }
                String warning;
                // These three cases only log; processing continues with manager.handle as the
                // listener.
                if (requestCode == 11101) {
                    warning = "\u767b\u5f55\u7684\u63a5\u53e3\u56de\u8c03\u4e0d\u80fd\u91cd\u65b0\u6784\u5efa\uff0c\u6682\u65f6\u65e0\u6cd5\u63d0\u4f9b\uff0c\u5148\u8bb0\u5f55\u4e0b\u6765\u8fd9\u79cd\u60c5\u51b5\u662f\u5426\u5b58\u5728";
                    c.i.c.e.a_2.d("openSDK_LOG.UIListenerManager", warning);
                } else if (requestCode == 11105) {
                    warning = "Social Api \u7684\u63a5\u53e3\u56de\u8c03\u9700\u8981\u4f7f\u7528param\u6765\u91cd\u65b0\u6784\u5efa\uff0c\u6682\u65f6\u65e0\u6cd5\u63d0\u4f9b\uff0c\u5148\u8bb0\u5f55\u4e0b\u6765\u8fd9\u79cd\u60c5\u51b5\u662f\u5426\u5b58\u5728";
                    c.i.c.e.a_2.d("openSDK_LOG.UIListenerManager", warning);
                } else if (requestCode == 11106) {
                    warning = "Social Api \u7684H5\u63a5\u53e3\u56de\u8c03\u9700\u8981\u4f7f\u7528param\u6765\u91cd\u65b0\u6784\u5efa\uff0c\u6682\u65f6\u65e0\u6cd5\u63d0\u4f9b\uff0c\u5148\u8bb0\u5f55\u4e0b\u6765\u8fd9\u79cd\u60c5\u51b5\u662f\u5426\u5b58\u5728";
                    c.i.c.e.a_2.d("openSDK_LOG.UIListenerManager", warning);
                }
            } else {
                listener = savedListener;
            }
            // Any result code other than RESULT_OK ends at listener.a() at the bottom.
            if (resultCode == RESULT_OK) {
                c.i.d.f_2 error;
                // A successful result with no intent is reported to listener.b with code -6.
                if (data == null) {
                    error = new c.i.d.f_2(-6, "onActivityResult intent data is null.",
                            "onActivityResult intent data is null.");
                    listener.b(error);
                    return;
                }
                String keyAction = data.getStringExtra("key_action");
                JSONObject json;
                c.i.d.f_2 uiError;
                // For action_login, an absent key_error_code counts as 0, meaning success. A
                // non-null key_response goes through l.l to listener.c, and a JSONException sends
                // code -4 with the raw response to listener.b. A null response gives listener.c an
                // empty JSONObject.
                if ("action_login".equals(keyAction)) {
                    int errorCode = data.getIntExtra("key_error_code", 0);
                    if (errorCode == 0) {
                        String response = data.getStringExtra("key_response");
                        if (response != null) {
                            try {
                                listener.c(l.l(response));
                                return;
                            } catch (JSONException e) {
                                listener.b(new c.i.d.f_2(-4,
                                        "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u683c\u5f0f\u6709\u8bef!",
                                        response));
                                c.i.c.e.a_2.e("openSDK_LOG.UIListenerManager", "OpenUi, onActivityResult, json error",
                                        e);
                                return;
                            }
                        }
                        c.i.c.e.a_2.c("openSDK_LOG.UIListenerManager", "OpenUi, onActivityResult, onComplete");
                        json = new JSONObject();
                        listener.c(json);
                        return;
                    }
                    c.i.c.e.a_2.d("openSDK_LOG.UIListenerManager", "OpenUi, onActivityResult, onError = " + errorCode);
                    String errorMsg = data.getStringExtra("key_error_msg");
                    String errorDetail = data.getStringExtra("key_error_detail");
                    uiError = new c.i.d.f_2(errorCode, errorMsg, errorDetail);
                    listener.b(uiError);
                    return;
                }
                // The share, avatar, emotion and guildOpen actions skip this block and are decided
                // by the "result" and "response" extras below.
                if (!"action_share".equals(keyAction) && !"action_request_avatar".equals(keyAction)
                        && !"action_request_dynamic_avatar".equals(keyAction)
                        && !"action_request_set_emotion".equals(keyAction) && !"guildOpen".equals(keyAction)) {
                    // action_common_channel reads "response" instead of "key_response" and copies
                    // the "message" extra into the resulting object under "message".
                    if ("action_common_channel".equals(keyAction)) {
                        int errorCode = data.getIntExtra("key_error_code", 0);
                        if (errorCode != 0) {
                            String errorMsg = data.getStringExtra("key_error_msg");
                            String errorDetail = data.getStringExtra("key_error_detail");
                            uiError = new c.i.d.f_2(errorCode, errorMsg, errorDetail);
                            listener.b(uiError);
                            return;
                        }
                        String response = data.getStringExtra("response");
                        if (response == null) {
                            json = new JSONObject();
                            listener.c(json);
                            return;
                        }
                        try {
                            String message = data.getStringExtra("message");
                            JSONObject responseJson = l.l(response);
                            responseJson.put("message", message);
                            listener.c(responseJson);
                            return;
                        } catch (JSONException e) {
                            error = new c.i.d.f_2(-4,
                                    "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u683c\u5f0f\u6709\u8bef!", response);
                        }
                    } else {
                        // Every other action is handled like action_login, except that a
                        // JSONException is not logged and reaches the shared listener.b call
                        // below.
                        int errorCode = data.getIntExtra("key_error_code", 0);
                        if (errorCode != 0) {
                            String errorMsg = data.getStringExtra("key_error_msg");
                            String errorDetail = data.getStringExtra("key_error_detail");
                            uiError = new c.i.d.f_2(errorCode, errorMsg, errorDetail);
                            listener.b(uiError);
                            return;
                        }
                        String response = data.getStringExtra("key_response");
                        if (response == null) {
                            json = new JSONObject();
                            listener.c(json);
                            return;
                        }
                        try {
                            listener.c(l.l(response));
                            return;
                        } catch (JSONException e) {
                            error = new c.i.d.f_2(-4,
                                    "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u683c\u5f0f\u6709\u8bef!", response);
                        }
                    }
                    // This line is reached only when l.l threw, with error set to code -4 in the
                    // catch.
                    listener.b(error);
                    return;
                }
                String result = data.getStringExtra("result");
                String response = data.getStringExtra("response");
                // "cancel" falls through to listener.a(), "error" sends code -6 to listener.b, and
                // "complete" sends JSON to listener.c; any other value, including null, returns
                // without a callback.
                if (!"cancel".equals(result)) {
                    if ("error".equals(result)) {
                        error = new c.i.d.f_2(-6, "unknown error", response + "");
                    } else {
                        if (!"complete".equals(result)) {
                            return;
                        }
                        try {
                            // A null response becomes an object holding ret 0, so a "complete"
                            // result with no payload still reaches listener.c.
                            listener.c(new JSONObject(response == null ? "{\"ret\": 0}" : response));
                            return;
                        } catch (JSONException e) {
                            c.i.c.e.a_2.e("openSDK_LOG.UIListenerManager", "JSONException", e);
                            error = new c.i.d.f_2(-4, "json error", response + "");
                        }
                    }
                    listener.b(error);
                    return;
                }
            }
            listener.a();
        }

    }

}
