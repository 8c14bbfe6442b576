/*
 * Hosts an H5 game in a full-screen WebView and connects it to the native game SDK. Page script
 * sends JSON messages to JsBridge.call, which routes the login, pay and report actions to the SDK;
 * login and pay outcomes return to the page as JSON through sendToWeb. Startup stores a shared
 * session handler in SdkState.config. It then either finishes SDK and analytics setup or, until
 * the user has agreed, defers that behind a privacy dialog. Lifecycle hooks move the floating icon
 * onto the current content view and forward pause and resume to enabled analytics, while results
 * for permission request 1024 either continue or prompt for settings.
 */
package com.dorratia.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.h5.bridge.CallJsTask;
import app.h5.bridge.ExitClickListener;
import app.h5.bridge.H5SessionHandler;
import app.sdk.GameSdk;
import app.sdk.LoginCallback;
import app.sdk.LoginResult;
import app.sdk.PayCallback;
import app.sdk.TraceData;
import app.sdk.PermissionRequest;
import app.sdk.SdkState;
import app.sdk.analytics.AnalyticsManager;
import app.sdk.analytics.GdtState;
import app.sdk.analytics.ReyunState;
import app.sdk.analytics.ToutiaoState;
import app.meta.AppConfig;
import sdk.auth.CancelClickListener;
import sdk.auth.PermissionManager;
import sdk.auth.OpenSettingsListener;
import ui.privacy.AgreeClickListener;
import ui.privacy.PrivacyPolicySpan;
import ui.privacy.UserAgreementSpan;
import app.floating.FloatIconView;
import app.floating.FloatManager;
import app.login.data.SdkUtils;
import sdk.util.PrefsHelper;
import sdk.util.SdkLog;

import com.bytedance.applog.AppLog;
import com.caltetro.sdk.pay.PayActivity;
import com.qq.gdt.action.GDTAction;
import com.wjsj.qm.R;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    public WebView webView;
    public ImageView splashImage;
    /**
     * Tag for most log lines in this class; the login callback writes the same literal directly.
     */
    public String logTag = "H5WeiDuan";

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes must come before setContentView, because requesting a window feature
        // after content is added throws; the flags hide the status bar and keep the screen on
        // while the game runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        //闪屏图片
        splashImage = (ImageView) findViewById(R.id.imageView);

        //获取H5游戏WebView
        webView=(WebView)findViewById(R.id.webView);
        // The bridge registered below is exposed to page script as window.JsToClient, and on API
        // 17 and later only methods marked @JavascriptInterface (here just call) can be reached
        // from script.
        WebSettings settings = webView.getSettings();
        //设置支持Js
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置支持缩放
        settings.setUseWideViewPort(true);
        // Wide viewport together with overview mode scales a page that is wider than the screen
        // down to fit its width.
        settings.setLoadWithOverviewMode(true);
        //开启本地存储
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        //允许访问文件
        settings.setAllowFileAccess(true);
        //支持缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        //设置加载模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //JS通讯注册事件
        webView.addJavascriptInterface(new JsBridge(), "JsToClient");
        // 去滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later an HTTPS page may not load any plain HTTP subresource; earlier
            // versions keep the WebView default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //设置WebViewClient，处理页面跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if(url.startsWith("weixin://")||url.startsWith("alipays://")){
                        Log.d(logTag,"支付宝微信支付");

                        Intent intent=new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri mUri=Uri.parse(url);
                        intent.setData(mUri);
                        startActivity(intent);
                        return true;
                    }
                }catch(Exception e){
                    // startActivity throws when no installed app resolves the scheme; returning
                    // false then lets the WebView try the URL itself.
                    Log.d(logTag,"支付宝微信支付异常");
                    return false;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            /**
             * 证书错误时中止加载
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error, so a page whose certificate
                // fails validation is not loaded at all.
                handler.cancel();
            }
        });

        //初始化SDK
        GameSdk.getInstance();
        // The handler is created before the privacy check and stored in SdkState.config, so the
        // first-run dialog path and the already-agreed path share the same instance.
        H5SessionHandler sessionHandler = new H5SessionHandler(this);
        SdkState sdkState = SdkState.getInstance();
        SdkLog.log("init invoking");
        SdkState.config = sessionHandler;
        // The QQ and WeChat app ids come from manifest meta-data and are kept in AppConfig fields.
        AppConfig.qqAppId = AppConfig.readMetaData(this, "QQ_APP_ID");
        AppConfig.weixinAppId = AppConfig.readMetaData(this, "WEIXIN_APPID");
        AppConfig.readMetaData(this, "WEIXIN_SECRET");
        AppConfig.readMetaData(this, "HTSD_QUDAO");
        // The agreement flag defaults to false, so a fresh install or cleared preferences shows
        // the dialog; only a stored true runs analytics and session startup directly.
        if (!(Boolean) PrefsHelper.getInstance(this).get("privacy_is_agree", Boolean.FALSE)) {
            //隐私协议弹窗，同意后继续初始化
            PermissionRequest agreedAction = new PermissionRequest(sdkState, this, sessionHandler);
            // Layout, views, colours and dialog style are found by name at runtime through
            // SdkUtils and getIdentifier, so these resource names must exist in the packaged
            // resources or the lookups fail.
            View dialogView = LayoutInflater.from(this).inflate(SdkUtils.getLayoutId(this, "htsd_privacy_dialog"), null);
            LinearLayout dialogLayout = (LinearLayout) dialogView.findViewById(SdkUtils.getViewId(this, "htsd_privacy_dialog"));
            TextView contentView = (TextView) dialogView.findViewById(SdkUtils.getViewId(this, "htsd_tv_content"));
            Button exitButton = (Button) dialogView.findViewById(SdkUtils.getViewId(this, "htsd_bt_exit"));
            Button agreeButton = (Button) dialogView.findViewById(SdkUtils.getViewId(this, "htsd_bt_agree"));
            Dialog dialog = new Dialog(this, getResources().getIdentifier("htsd_dialog", "style", getPackageName()));
            dialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // The dialog cannot be cancelled, so Back or a tap outside does not dismiss it; the
            // user has to press exit or agree.
            dialog.setCancelable(false);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(SdkUtils.getString(this, "htsd_privacy_tip"));
            UserAgreementSpan userAgreementSpan = new UserAgreementSpan(this);
            PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(this);
            // The link spans cover the fixed offsets [13,18) and [19,24) of the htsd_privacy_tip
            // text; changing that string means moving these offsets, and a text shorter than 24
            // characters makes setSpan throw.
            builder.setSpan(userAgreementSpan, 13, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(privacyPolicySpan, 19, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Two colour span objects are needed because attaching the same span instance a second
            // time moves it to the new range instead of adding it there.
            ForegroundColorSpan firstColorSpan = new ForegroundColorSpan(SdkUtils.getColorByName(this, "htsd_blue"));
            ForegroundColorSpan secondColorSpan = new ForegroundColorSpan(SdkUtils.getColorByName(this, "htsd_blue"));
            builder.setSpan(firstColorSpan, 13, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(secondColorSpan, 19, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what makes the clickable spans respond to taps inside the
            // TextView.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setText(builder);
            exitButton.setOnClickListener(new ui.privacy.ExitClickListener());
            // The agree listener receives the dialog, this activity and the PermissionRequest
            // built from sdkState and sessionHandler, which it carries for the first-run path.
            agreeButton.setOnClickListener(new AgreeClickListener(dialog, this, agreedAction));
            dialog.show();
        } else {
            // For a user who has already agreed, analytics start first and the session handler is
            // told it is ready afterwards.
            AnalyticsManager.getInstance().initAnalytics(this);
            sessionHandler.onSessionReady();
        }

    }

    /**
     * [js调用java]
     * Js与Java通讯接口
     */
    public class JsBridge {
        /**
         * 供js调用
         * 格式：{"action": "xxx","param": {"xx": "xx","yy": "yy"}}
         */
        @JavascriptInterface
        public void call(String jsonMsg) {
            // JavascriptInterface calls arrive on a WebView background thread, not the UI thread,
            // which is why login and pay switch to runOnUiThread. Every message needs both action
            // and a param object: getString and getJSONObject throw when either is missing, the
            // outer catch ignores it, and such a message does nothing and sends nothing back.
            try {
                final JSONObject jsonObject = new JSONObject(jsonMsg);
                String action = jsonObject.getString("action");
                final JSONObject result = jsonObject.getJSONObject("param");

                // H5调用登录
                if ("login".equalsIgnoreCase(action)) {
                    // The SDK login is started on the UI thread, and its callback turns the result
                    // into a loginResult message for the page.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            //登录
                            GameSdk.getInstance().login(MainActivity.this, new LoginCallback() {
                                @Override
                                public void onLoginResult(LoginResult loginResult) {
                                    Log.i("H5WeiDuan", "登录成功");
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("action", "loginResult");

                                        // A null result still sends {"action":"loginResult"}, just
                                        // without param, so the page must cope with a missing
                                        // param.
                                        if (loginResult != null) {
                                            JSONObject param = new JSONObject();
                                            // Keys follow the page's protocol, not LoginResult:
                                            // playerId carries userId, timestamp carries status,
                                            // age carries resultCode and sign carries message, and
                                            // code is always 1 here.
                                            param.put("code", 1);
                                            param.put("playerId", loginResult.userId);
                                            param.put("timestamp", loginResult.status);
                                            param.put("age", loginResult.resultCode);
                                            param.put("sign", loginResult.message);

                                            jsonObject.put("param", param);
                                        }

                                        sendToWeb(MainActivity.this, jsonObject.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    });

                } //H5调用支付
                else if ("pay".equalsIgnoreCase(action)) {
                    //封装支付参数
                    final TraceData payInfo = new TraceData();
                    // Missing keys fall back to defaults; for example, a param of
                    // {"productId":"p1"} yields amount 100, roleLevel 1, time 0 and empty strings
                    // for the other text fields.
                    payInfo.playerId = result.optString("playerId", "");
                    result.optInt("gameId", 0);
                    payInfo.roleLevel = result.optInt("roleLevel", 1);
                    payInfo.roleName = result.optString("roleName", "");
                    payInfo.roleId = result.optString("roleId", "");
                    payInfo.productId = result.optString("productId", "");
                    payInfo.productName = result.optString("productName", "");
                    payInfo.amount = result.optInt("amount", 100);
                    payInfo.ext = result.optString("ext", "");
                    payInfo.time = result.optInt("time", 0);
                    payInfo.gameOrderNo = result.optString("gameOrderNo", "");
                    payInfo.sign = result.optString("sign", "");

                    //启动SDK充值界面
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            GameSdk.getInstance();
                            // Success reports code 1, while failure and cancel both report code 0.
                            // All three use the action PayResult with a capital P, unlike
                            // loginResult.
                            PayCallback payCallback = new PayCallback() {
                                @Override
                                public void onPaySuccess(String msg) {
                                    Log.i(logTag, "支付成功");
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("action","PayResult");

                                        JSONObject param = new JSONObject();
                                        param.put("code", 1);

                                        jsonObject.put("param", param);

                                        sendToWeb(MainActivity.this, jsonObject.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onPayFail(String msg) {
                                    Log.i(logTag, "支付失败");
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("action","PayResult");

                                        JSONObject param = new JSONObject();
                                        param.put("code", 0);

                                        jsonObject.put("param", param);

                                        sendToWeb(MainActivity.this, jsonObject.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onPayCancel(String msg) {
                                    Log.i(logTag, "支付失败");
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("action","PayResult");

                                        JSONObject param = new JSONObject();
                                        param.put("code", 0);

                                        jsonObject.put("param", param);

                                        sendToWeb(MainActivity.this, jsonObject.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            SdkState.getInstance();
                            SdkLog.log("pay invoking");
                            // The order and callback are passed to PayActivity through static
                            // fields, which are set before the intent starts it.
                            PayActivity.orderInfo = payInfo;
                            PayActivity.payCallback = payCallback;
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setClass(MainActivity.this, PayActivity.class);
                            MainActivity.this.startActivity(intent);

                        }
                    });
                } //H5调用角色上报
                else if ("report".equalsIgnoreCase(action)) {
                    // Role reports map reportType 2 to SDK event 1 and reportType 3 to event 3;
                    // any other value, including the default 0, is ignored. These calls run
                    // directly on the bridge thread.
                    int reportType = result.optInt("reportType", 0);
                    String roleId = result.optString("roleId", "");
                    //创角上报
                    if(reportType == 2){
                        Log.i(logTag, "创角上报");
                        GameSdk.getInstance().reportRoleEvent(MainActivity.this, 1, roleId);
                    }
                    //角色登录上报
                    else if(reportType == 3){
                        Log.i(logTag, "角色登录上报");
                        GameSdk.getInstance().reportRoleEvent(MainActivity.this, 3, roleId);
                    }

                } //H5调用事件上报
                else if ("gameEventReport".equalsIgnoreCase(action)) {
                    // Game events map CreateRoleValid to SDK event 2 and gameExit to event 4,
                    // matched case-insensitively. The event name is passed where role reports pass
                    // the role id, and other names are ignored.
                    String eventName = result.optString("eventName", "");
                    //上报为有效创角
                    if(eventName.equalsIgnoreCase("CreateRoleValid")){
                        Log.i(logTag, eventName + "有效创角数据上报成功");
                        GameSdk.getInstance().reportRoleEvent(MainActivity.this, 2, eventName);
                    }
                    //退出游戏
                    else if(eventName.equalsIgnoreCase("gameExit")){
                        Log.i(logTag, eventName + "退出游戏上报成功");
                        GameSdk.getInstance().reportRoleEvent(MainActivity.this, 4, eventName);
                    }
                }

            } catch (Exception e) {
            }
        }

    }

    /**
     * [java调用js]
     * 在UI线程把json回调给web
     */
    public static void sendToWeb(MainActivity self, String s) {
        // runOnUiThread runs the CallJsTask at once when already on the UI thread and posts it
        // otherwise, so the SDK callbacks above may call this from any thread.
        self.runOnUiThread(new CallJsTask(self, s));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it only opens a confirm dialog, whose positive button runs
        // ExitClickListener and whose negative button just closes it. Other keys keep the default
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确定要退出游戏吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new ExitClickListener(this));
            builder.setNegativeButton("取消", null);
            builder.create().show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        GameSdk.getInstance();
        SdkState.getInstance();

        //移除悬浮球
        FloatManager.getInstance().removeFloatView();

        //统计相关onPause
        AnalyticsManager.getInstance();
        ReyunState.getInstance();
        // Toutiao receives pause and resume through AppLog only when its enabled flag is set,
        // while Gdt only logs on pause and records START_APP on resume.
        if (ToutiaoState.getInstance().enabled) {
            SdkLog.log("ToutiaoAnalyticsonPause");
            AppLog.onPause(this);
        }
        GdtState.getInstance();
        if (GdtState.enabled) {
            SdkLog.log("GdtAnalytics onPause");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GameSdk.getInstance();
        SdkState.getInstance();

        //已登录时显示悬浮球
        String accountName = (String) PrefsHelper.getInstance(this).get("dorratia_account_name", "");
        String openId = (String) PrefsHelper.getInstance(this).get("dorratia_open_id", "");
        // The floating icon is handled only when both the saved account name and the open id are
        // non-empty, so nothing is attached for a user with neither stored.
        if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(openId)) {
            FloatManager floatManager = FloatManager.getInstance();
            FrameLayout contentLayout;
            try {
                // Any failure finding the content view leaves it null, which sends the flow to the
                // branch that only records the container.
                contentLayout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
            } catch (Exception e) {
                e.printStackTrace();
                contentLayout = null;
            }
            FrameLayout floatView;
            // An existing icon under another parent is removed from its recorded container only if
            // that is still its parent, then added to this page's content view; the removal has to
            // come first, because addView throws for a view that already has a parent.
            if (contentLayout != null && (floatView = floatManager.floatView) != null) {
                //悬浮球挂到当前页面
                if (floatView.getParent() != contentLayout) {
                    if (floatManager.getContainer() != null && floatManager.floatView.getParent() == floatManager.getContainer()) {
                        floatManager.getContainer().removeView(floatManager.floatView);
                    }
                    floatManager.viewRef = new WeakReference<>(contentLayout);
                    contentLayout.addView(floatManager.floatView);
                }
            } else {
                // With no icon yet, or no content view, only the container reference is updated,
                // possibly to null.
                floatManager.viewRef = new WeakReference<>(contentLayout);
            }
            // Creation is locked on the manager so two callers cannot both see floatView as null
            // and both build an icon; it runs after viewRef is updated above.
            synchronized (floatManager) {
                if (floatManager.floatView == null) {
                    FloatIconView iconView = new FloatIconView(floatManager.getContainer().getContext());
                    floatManager.floatView = iconView;
                    // The icon takes the layout params held by the manager, so its size and
                    // position are defined there.
                    iconView.setLayoutParams(floatManager.layoutParams);
                    if (floatManager.getContainer() != null) {
                        floatManager.getContainer().addView(iconView);
                    }
                }
            }
        }

        //统计相关onResume
        AnalyticsManager.getInstance();
        // Reyun only logs on resume; it has no calls of its own here.
        if (ReyunState.getInstance().enabled) {
            SdkLog.log("ReyunAnalytics onResume");
        }
        if (ToutiaoState.getInstance().enabled) {
            SdkLog.log("ToutiaoAnalyticsonResume");
            AppLog.onResume(this);
        }
        GdtState.getInstance();
        if (GdtState.enabled) {
            SdkLog.log("GdtAnalytics onResume");
            GDTAction.logAction("START_APP");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameSdk.getInstance();
        SdkState.getInstance();

        //授权结果回调
        if (PermissionManager.instance == null) {
            // The shared PermissionManager is created here if nothing has set it yet.
            PermissionManager.instance = new PermissionManager();
        }
        PermissionManager permissionHandler = PermissionManager.instance;
        Log.e("sdk", "------ 权限申请回调结果 ------");
        // Only request code 1024 is handled. One denied permission is enough to show the settings
        // prompt, while an empty result array, as when a request is interrupted, counts as all
        // granted and runs the callback.
        if (1024 == requestCode) {
            boolean denied = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    denied = true;
                }
            }
            if (denied) {
                //有权限被拒绝，提示去设置里手动授予
                String packageName = getPackageName();
                // The prompt dialog is built once and kept on the handler, so later denials reuse
                // it together with the package name captured when it was first built.
                if (permissionHandler.dialog == null) {
                    permissionHandler.dialog = new AlertDialog.Builder(this)
                            .setMessage("电话权限或者存储权限已禁用，请手动授予")
                            .setPositiveButton("设置", new OpenSettingsListener(permissionHandler, packageName, this))
                            .setNegativeButton("取消", new CancelClickListener(permissionHandler)).create();
                }
                permissionHandler.dialog.show();
            } else {
                // The handler's callback must already be set before this request, because it is
                // invoked with no null check.
                permissionHandler.callback.onPermissionGranted();
            }
        }
    }
}
