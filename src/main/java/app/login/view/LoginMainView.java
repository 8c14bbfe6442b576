/*
 * Builds the main login dialog, which offers four ways in: carrier one-key login (started from the
 * constructor), SMS code login guarded by an image captcha, QQ and WeChat. The one-key path and
 * both third-party managers are handed the shared loginCallback. On success, that callback
 * exchanges the id for a server session at the jiGuang endpoint, stores the tokens and picks the
 * next page. A failed one-key result instead reveals the phone form. A captcha fetch stores
 * captchaUuid, which the code request sends back with the typed answer, and codeTimer locks the
 * code button for sixty seconds after each request. PhoneCodeCallback and PhoneLoginCallback
 * handle the SMS responses by reaching into this view's public fields.
 */
package app.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.sdk.LoginResult;
import app.sdk.analytics.AnalyticsManager;
import app.meta.AppConfig;
import sdk.auth.RequestSigner;
import sdk.auth.ToastHelper;
import ui.privacy.BaseDialog;
import app.login.data.SdkUtils;
import app.model.GuestLoginResult;
import app.login.third.LoginCallback;
import app.login.third.QqLoginManager;
import app.login.third.WeiXinLoginManager;
import app.login.third.WxRegisterReceiver;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import sdk.util.PrefsHelper;
import sdk.util.SdkLog;

import cn.jiguang.verifysdk.carrier.AuthListener;
import cn.jiguang.verifysdk.carrier.CarrierAuthBase;
import cn.jiguang.verifysdk.carrier.cmcc.CmAuthImpl;
import cn.jiguang.verifysdk.telecom.auth.TelecomAuthImpl;
import cn.jiguang.verifysdk.unicom.UnicomAuthImpl;
import com.caltetro.sdk.common.views.PrivacyWebActivity;
import com.caltetro.sdk.login.LoginActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

import app.auth.util.AccountUtils;

public class LoginMainView extends BaseDialog implements View.OnClickListener {

    public LoginActivity activity;

    public LinearLayout phoneLayout;
    public EditText phoneInput, captchaInput, codeInput;
    public ImageView captchaImage;
    /**
     * Set only by a successful captcha fetch and read when a code is requested; a failed reload
     * leaves the earlier value in place.
     */
    public String captchaUuid;
    public Button getCodeButton, loginButton;

    public ImageView qqLoginIcon, weixinLoginIcon;

    public RelativeLayout closeLayout;
    public ImageView closeIcon;
    public CheckBox agreeCheckBox;
    public TextView userAgreeText, privateAgreeText;

    /**
     * Created anew for each code request. PhoneCodeCallback cancels it when the request fails, so
     * it must be assigned before the request is sent.
     */
    public SendCodeTimer codeTimer;
    /**
     * Holds the wait dialog currently shown, so the phone-login and third-party paths can dismiss
     * it later.
     */
    public Dialog loadingDialog;

    public LoginMainView(LoginActivity activity) {
        super(activity, SdkUtils.getLayoutId(activity, "htsd_login_phone_view"));
        this.activity = activity;

        // Views are bound before oneKeyLogin because that method can call loginCallback
        // synchronously, and loginCallback changes phoneLayout and closeLayout.
        bindViews();

        // The SMS form shows when the carrier one-key login fails (loginCallback, "JIGUANG").
        oneKeyLogin();

        // The captcha is fetched up front, whichever way the login ends up going.
        getCaptchaImage();
    }

    /**
     * Looks up each view by resource name through SdkUtils and registers this dialog as the click
     * listener. onClick later tells clicks apart by comparing ids resolved the same way.
     */
    public void bindViews() {
        phoneLayout = (LinearLayout) findViewById(SdkUtils.getViewId(activity, "phonell"));
        phoneInput = (EditText) findViewById(SdkUtils.getViewId(activity, "phoneEt"));
        captchaInput = (EditText) findViewById(SdkUtils.getViewId(activity, "imgcodeEt"));

        captchaImage = (ImageView) findViewById(SdkUtils.getViewId(activity, "captchaIv"));
        captchaImage.setOnClickListener(this);

        codeInput = (EditText) findViewById(SdkUtils.getViewId(activity, "codeEt"));
        getCodeButton = (Button) findViewById(SdkUtils.getViewId(activity, "getverifyBt"));

        loginButton = (Button) findViewById(SdkUtils.getViewId(activity, "loginBtn"));

        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        qqLoginIcon = (ImageView) findViewById(SdkUtils.getViewId(this.activity, "qqloginIv"));
        weixinLoginIcon = (ImageView) findViewById(SdkUtils.getViewId(this.activity, "weixinloginIv"));

        qqLoginIcon.setOnClickListener(this);
        weixinLoginIcon.setOnClickListener(this);

        closeLayout = (RelativeLayout) findViewById(SdkUtils.getViewId(this.activity, "closeRl"));
        closeIcon = (ImageView) findViewById(SdkUtils.getViewId(this.activity, "closeIv"));
        closeIcon.setOnClickListener(this);

        agreeCheckBox = (CheckBox) findViewById(SdkUtils.getViewId(activity, "regCb"));

        userAgreeText = (TextView) findViewById(SdkUtils.getViewId(activity, "userAgreeTv"));
        privateAgreeText = (TextView) findViewById(SdkUtils.getViewId(activity, "privateAgreeTv"));

        userAgreeText.setOnClickListener(this);
        privateAgreeText.setOnClickListener(this);

        // setFlags replaces the whole flag set of each paint with the underline flag alone.
        userAgreeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privateAgreeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Sends a captcha request with an empty body. A good answer carries a uuid and a Base64 image;
     * any other outcome shows the load-fail drawable as the image's background.
     */
    private void getCaptchaImage() {
        AccountUtils.sendRequest(
                activity,
                "https://api.game-sdk.example/captcha/image",
                "",
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        GuestLoginResult imgResult = SdkUtils.fromJson(
                                GuestLoginResult.class,
                                response.body.toString()
                        );
                        // Both an unparsable body and a non-zero code count as failure.
                        if (imgResult == null || imgResult.code != 0) {
                            logTag();
                            SdkLog.log("LoginMainView_sdk get img code fail");
                            captchaImage.setBackgroundResource(SdkUtils.getDrawableId(activity, "htsd_load_fail"));
                        } else {
                            logTag();
                            SdkLog.log("LoginMainView_sdk get img code success");
                            // This uuid belongs to the image about to be shown; the code request
                            // later pairs it with the typed answer.
                            captchaUuid = imgResult.uuid;
                            // The Base64 text is decoded to bytes, then to a Bitmap set as the
                            // image content.
                            byte[] decode = Base64.decode(imgResult.img, Base64.NO_WRAP);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                            captchaImage.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception exception) {
                        logTag();
                        SdkLog.log("LoginMainView_sdk get img code error");
                        captchaImage.setBackgroundResource(SdkUtils.getDrawableId(activity, "htsd_load_fail"));
                    }
                }
        );
    }

    /**
     * Dispatches on the clicked view's id, resolving each resource name again on every click.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == SdkUtils.getViewId(activity, "getverifyBt")) {
            String phone = phoneInput.getText().toString().trim();
            String captcha = captchaInput.getText().toString().trim();
            // The phone number is checked before the captcha. Either failure shows a toast and
            // returns before the timer starts, so the button stays usable.
            if (!SdkUtils.isPhoneNumber(phone)) {
                ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_phone_tip"));
                return;
            }
            if (SdkUtils.isEmpty(captcha)) {
                ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_phone_code_img_input"));
                return;
            }
            // Counts 60000 ms in 1000 ms steps. It starts before the request, so the button is
            // locked while the request is in flight, and PhoneCodeCallback cancels it if the
            // request fails.
            this.codeTimer = new SendCodeTimer(60000, 1000);
            this.codeTimer.start();
            // Takes the uuid of the image shown at this moment; a later reload does not change
            // this request.
            final String uuid = captchaUuid;
            RequestSigner requestSigner = RequestSigner.getInstance(activity);
            JSONObject params = null;
            try {
                params = new JSONObject();
                params.put("phone", phone);
                params.put("captcha", captcha);
                params.put("uuid", uuid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Signing runs after all three fields are put, and the signed object is what gets
            // serialized as the body.
            requestSigner.sign(params);
            AccountUtils.sendRequest(
                    activity,
                    "https://api.game-sdk.example/captcha/sendCodePhone",
                    params.toString(),
                    new PhoneCodeCallback(this)
            );
        } else if (v.getId() == SdkUtils.getViewId(activity, "loginBtn")) {
            final String phone = phoneInput.getText().toString().trim();
            final String code = codeInput.getText().toString().trim();
            if (!SdkUtils.isPhoneNumber(phone)) {
                ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_phone_tip"));
                return;
            }
            // An empty SMS code shows the same phone tip as an invalid number.
            if (SdkUtils.isEmpty(code)) {
                ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_phone_tip"));
                return;
            }
            // The agreement box is checked only here; the code request, QQ and WeChat paths do not
            // read it.
            if (!agreeCheckBox.isChecked()) {
                ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_privacy_error"));
                return;
            }
            RequestSigner requestSigner = RequestSigner.getInstance(activity);
            JSONObject params = null;
            try {
                params = new JSONObject();
                params.put("phone", phone);
                params.put("smsCode", code);
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestSigner.sign(params);
            AccountUtils.sendRequest(
                    activity,
                    "https://api.game-sdk.example/login/phone",
                    params.toString(),
                    new PhoneLoginCallback(this, phone)
            );
            // The wait dialog is shown after the request is queued and kept in loadingDialog,
            // where later handlers can dismiss it.
            loadingDialog = AccountUtils.showWaitDialog(activity);
        } else if (v.getId() == SdkUtils.getViewId(activity, "qqloginIv")) {
            // The callback is installed before the availability check, so it is set even when the
            // tap then does nothing.
            QqLoginManager.getInstance().callback = loginCallback;
            QqLoginManager qqLoginManager = QqLoginManager.getInstance();
            Activity loginActivity = activity;
            // An unavailable manager makes the tap a no-op, with no toast and no callback.
            if (!qqLoginManager.available) {
                return;
            }
            SdkLog.log("QQLoginManager_ qq login");
            // register the device model with the QQ SDK
            c.i.c.f.g.b_2.a.a(SdkUtils.getContext());
            String model = c.i.c.f.g.b_2.a.b;
            // Falls back to Build.MODEL when no stored model is present.
            if (model == null || model.isEmpty()) {
                model = Build.MODEL;
            }
            boolean permissionGranted;
            // A model that is still blank after the fallback sets the permission flag to false and
            // clears model.
            if (model != null && !model.trim().isEmpty()) {
                permissionGranted = true;
            } else {
                c.i.c.e.a_2.d("openSDK_LOG.Tencent", "setIsPermissionGranted error! model= [" + model + "]");
                model = null;
                permissionGranted = false;
            }
            c.i.d.e_2.c_4 = permissionGranted;
            c.i.c.f.g deviceInfo = c.i.c.f.g.b_2.a;
            Context context = SdkUtils.getContext();
            SharedPreferences.Editor editor;
            // A non-blank model is written to the device_info_file preferences under build_model
            // only when it differs from the cached value. A blank model clears both the cached
            // value and the stored key.
            if (model != null && !model.trim().isEmpty()) {
                String savedModel = deviceInfo.b;
                if (savedModel == null || !savedModel.equals(model)) {
                    deviceInfo.b = model;
                    if (context != null) {
                        editor = context.getSharedPreferences("device_info_file", Context.MODE_PRIVATE).edit()
                                .putString("build_model", deviceInfo.b);
                        editor.apply();
                    }
                }
            } else {
                deviceInfo.b = "";
                if (context != null) {
                    editor = context.getSharedPreferences("device_info_file", Context.MODE_PRIVATE).edit().remove("build_model");
                    editor.apply();
                }
            }
            String appId;
            // AppConfig.qqAppId takes precedence; otherwise the QQ_APP_ID meta-data value is read.
            if (!TextUtils.isEmpty(AppConfig.qqAppId)) {
                appId = AppConfig.qqAppId;
            } else {
                appId = AppConfig.readMetaData(loginActivity, "QQ_APP_ID");
            }
            Context applicationContext = loginActivity.getApplicationContext();
            // create (or reuse) the QQ SDK instance for this app id
            c.i.d.e_2 tencent = null;
            // Runs under the class lock because it reads and replaces a static slot. The slot is
            // filled on first use. It is refilled, after d() is called on the old instance, when
            // c() differs from appId. tencent stays null if appId is empty or if the check below
            // returns false.
            synchronized (c.i.d.e_2.class) {
                SdkUtils.appContext = applicationContext.getApplicationContext();
                c.i.c.e.a_2.g("openSDK_LOG.Tencent", "createInstance()  -- start, appId = " + appId);
                if (TextUtils.isEmpty(appId)) {
                    c.i.c.e.a_2.d("openSDK_LOG.Tencent", "appId should not be empty!");
                } else {
                    if (c.i.d.e_2.b == null) {
                        c.i.d.e_2.b = new c.i.d.e_2(appId, applicationContext);
                    } else if (!appId.equals(c.i.d.e_2.b.c())) {
                        c.i.d.e_2.b.d();
                        c.i.d.e_2.b = new c.i.d.e_2(appId, applicationContext);
                    }
                    if (c.i.d.e_2.b(applicationContext, appId)) {
                        c.i.d.e_2.a("createInstance", "appid", appId);
                        c.i.c.f.h openConfig = c.i.c.f.h.b(applicationContext, appId);
                        c.i.c.b.f_2 configHolder = c.i.c.b.f_2.a();
                        configHolder.a = openConfig;
                        configHolder.d();
                        c.i.c.e.a_2.g("openSDK_LOG.Tencent", "createInstance()  -- end");
                        tencent = c.i.d.e_2.b;
                    }
                }
            }
            // Assigned even when null, so a failed creation replaces any instance kept from an
            // earlier tap.
            QqLoginManager.tencent = tencent;
            // Without an instance there is nothing to log in with: a failed QQ login.
            if (tencent == null) {
                loginCallback.onThirdPartyResult(false, "", "", "qq");
                return;
            }
            // A fresh listener is made for each tap, stored in the manager's handle field and
            // passed to whichever login call runs below.
            QqLoginManager.QqLoginListener loginListener = qqLoginManager.new QqLoginListener();
            qqLoginManager.handle = loginListener;
            c.i.d.e_2 qqApi = QqLoginManager.tencent;
            c.i.c.e.a_2.g("openSDK_LOG.Tencent", "login() with activity, scope is all");
            c.i.d.e_2.a("login_scope", "scope", "all");
            c.i.b.b.m qqAuth = qqApi.a;
            c.i.c.e.a_2.g("openSDK_LOG.QQAuth", "login()");
            c.i.c.e.a_2.g("openSDK_LOG.QQAuth", "-->login activity: " + loginActivity);
            // OEM login when the installed package carries a channel id
            try {
                String apkPath = c.i.c.f.j.d(loginActivity);
                if (apkPath != null) {
                    String channelId = c.i.c.f.e_2.a(new File(apkPath));
                    if (!TextUtils.isEmpty(channelId)) {
                        c.i.c.e.a_2.i("openSDK_LOG.QQAuth", "-->login channelId: " + channelId);
                        c.i.c.e.a_2.g("openSDK_LOG.QQAuth", "loginWithOEM");
                        c.i.b.c.a_2.e = true;
                        // channelId is non-empty inside this branch, so both ternaries yield
                        // channelId itself.
                        String oemChannel = channelId.equals("") ? "null" : channelId;
                        c.i.b.c.a_2.c_4 = channelId.equals("") ? "null" : channelId;
                        c.i.b.c.a_2.b = oemChannel;
                        c.i.b.c.a_2.d = "null";
                        qqAuth.a.d(loginActivity, "all", loginListener, false, null, false, null);
                        // Returning here skips the plain login below, so each tap makes exactly
                        // one login call.
                        return;
                    }
                }
            } catch (Throwable throwable) {
                c.i.c.e.a_2.e("openSDK_LOG.QQAuth", "-->login get channel id exception.", throwable);
            }
            c.i.c.e.a_2.c("openSDK_LOG.QQAuth", "-->login channelId is null ");
            // The plain path clears the OEM flag that an earlier OEM login may have set.
            c.i.b.c.a_2.e = false;
            qqAuth.a.d(loginActivity, "all", loginListener, false, null, false, null);
        } else if (v.getId() == SdkUtils.getViewId(activity, "weixinloginIv")) {
            WeiXinLoginManager.getInstance().callback = loginCallback;
            WeiXinLoginManager weiXinLoginManager = WeiXinLoginManager.getInstance();
            Activity loginActivity = activity;
            if (!weiXinLoginManager.available) {
                return;
            }
            SdkLog.log("WeiXinLoginManager_ weixin login");
            // The API object is rebuilt and registered with the WeChat app id on every tap.
            weiXinLoginManager.api = WXAPIFactory.createWXAPI(loginActivity, AppConfig.getWeixinAppId(loginActivity), true);
            weiXinLoginManager.api.registerApp(AppConfig.getWeixinAppId(loginActivity));
            // A new receiver for the WeChat refresh broadcast, holding the manager, is registered
            // on each tap.
            loginActivity.registerReceiver(new WxRegisterReceiver(weiXinLoginManager),
                    new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
            // Without WeChat installed, the tap only shows a toast; loginCallback is not called.
            if (!weiXinLoginManager.api.isWXAppInstalled()) {
                Toast.makeText(loginActivity, SdkUtils.getString(loginActivity, "htsd_weixin_login_tip"), Toast.LENGTH_SHORT).show();
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks WeChat for user-info authorization; the answer does not come
            // back through this method.
            req.scope = "snsapi_userinfo";
            weiXinLoginManager.api.sendReq(req);
        } else if (v.getId() == SdkUtils.getViewId(activity, "closeIv")) {
            activity.onBackPressed();
        } else if (v.getId() == SdkUtils.getViewId(activity, "captchaIv")) {
            // Tapping the captcha image loads a new image and a new uuid.
            refreshCaptcha(this);
        } else if (v.getId() == SdkUtils.getViewId(activity, "userAgreeTv")) {
            // Argument 1 comes from the user-agreement text and 0 from the privacy text.
            PrivacyWebActivity.start(activity, 1);
        } else if (v.getId() == SdkUtils.getViewId(activity, "privateAgreeTv")) {
            PrivacyWebActivity.start(activity, 0);
        }
    }

    /**
     * Counts down on the code button: onTick disables it again each second, and onFinish restores
     * the label and makes it clickable.
     */
    public class SendCodeTimer extends CountDownTimer {
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText(SdkUtils.getString(activity, "htsd_get_phonecode"));
            getCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setClickable(false);
            // Integer division truncates, so 45500 ms left shows "45s".
            getCodeButton.setText(millisUntilFinished / 1000L + "s");
        }
    }

    /**
     * Shared by the QQ and WeChat managers and the carrier one-key login. A success sends the id
     * the manager hands over (thirdUserId) to the login/jiGuang endpoint.
     */
    public LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onThirdPartyResult(boolean success, final String thirdUserId, final String token, final String thirdField) {
            logTag();
            SdkLog.log("LoginMainView_login finish,result is " + success + ",thirdUserId is " + thirdUserId);
            if (success) {
                // Any wait dialog still showing is dismissed before the new one is stored, so the
                // field refers to the visible one.
                AccountUtils.dismissDialog(loadingDialog);
                loadingDialog = AccountUtils.showWaitDialog(activity);
                RequestSigner requestSigner = RequestSigner.getInstance(activity);
                JSONObject params = null;
                try {
                    params = new JSONObject();
                    params.put("jiGuangToken", thirdUserId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requestSigner.sign(params);
                AccountUtils.sendRequest(
                        activity,
                        "https://api.game-sdk.example/login/jiGuang",
                        params.toString(),
                        new ResponseCallback() {
                            @Override
                            public void onSuccess(Response response) {
                                // Parsed as the app.model LoginResult, which is distinct from the
                                // SDK LoginResult built below.
                                app.model.LoginResult loginResult = SdkUtils.fromJson(
                                        app.model.LoginResult.class,
                                        response.body.toString()
                                );

                                logTag();
                                SdkLog.log("LoginMainView_sdk login response received");
                                // Dismissed before the branch, so the dialog closes on rejection
                                // and on acceptance alike.
                                AccountUtils.dismissDialog(loadingDialog);

                                if (loginResult == null || loginResult.code != 0) {
                                    // Shows the server's message when the body parsed, otherwise
                                    // the generic failure string.
                                    ToastHelper.showToast(
                                            activity,
                                            loginResult != null ? loginResult.message : SdkUtils.getString(activity, "htsd_login_fail")
                                    );
                                    // Falls back to the SMS form: the phone layout is shown and
                                    // the close layout hidden.
                                    phoneLayout.setVisibility(View.VISIBLE);
                                    closeLayout.setVisibility(View.GONE);
                                    return;
                                }
                                // userId comes from playerId, status from timestamp, message from
                                // sign and resultCode from age.
                                LoginResult sdkResult = new LoginResult();
                                sdkResult.userId = loginResult.playerId;
                                sdkResult.status = loginResult.timestamp;
                                sdkResult.message = loginResult.sign;
                                sdkResult.resultCode = loginResult.age;
                                // Session values are stored both in PrefsHelper and through
                                // saveLoginInfo before any page change.
                                PrefsHelper.getInstance(activity).put("dorratia_open_id", loginResult.playerId);
                                PrefsHelper.getInstance(activity).put("dorratia_token", loginResult.token);
                                PrefsHelper.getInstance(activity).put("dorratia_refresh_token", loginResult.refreshToken);
                                SdkUtils.saveLoginInfo(activity, loginResult.playerId, loginResult.account, "", 0, loginResult.token, loginResult.refreshToken, loginResult.age, loginResult.sign, loginResult.timestamp);
                                AnalyticsManager.getInstance().setUserId(sdkResult.userId);
                                // Routing example: age 0 with switch 0 opens ToRealNameDialog, and
                                // with switch 2 opens RealNameDialog. Age 0 with switch -1 goes to
                                // switchAccount. Age 16 with switch 1 and realNameResult 0 is the
                                // only shape that reaches AntiAddictionView.
                                if (loginResult.age <= 0 && loginResult.realNameSwitchs != -1) {
                                    if (loginResult.realNameSwitchs == 0) {
                                        activity.replacePage(new ToRealNameDialog(activity, sdkResult));
                                    } else {
                                        activity.replacePage(new RealNameDialog(activity, sdkResult, true));
                                    }
                                } else if (loginResult.realNameSwitchs != 1 || loginResult.age <= 0 || loginResult.realNameResult != 0) {
                                    activity.switchAccount(sdkResult);
                                } else {
                                    AntiAddictionView antiAddictionMainView = new AntiAddictionView(activity);
                                    activity.replacePage(antiAddictionMainView);
                                }
                            }

                            @Override
                            public void onFailure(Request request, Exception exception) {
                                logTag();
                                SdkLog.log("LoginMainView_sdk login error");
                                AccountUtils.dismissDialog(loadingDialog);
                                ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_login_fail"));
                                phoneLayout.setVisibility(View.VISIBLE);
                                closeLayout.setVisibility(View.GONE);
                            }
                        }
                );
            } else if (thirdField.equals("JIGUANG")) {
                phoneLayout.setVisibility(View.VISIBLE);
                closeLayout.setVisibility(View.GONE);
            } else {
                ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_login_fail"));
            }
        }
    };

    /**
     * Carrier one-key login through the adapter for the SIM's operator: a pre-fetch answered 7000
     * goes on to login, and any other answer (6000 carries the token) reaches loginCallback as a
     * "JIGUANG" result. Adapters may answer on a worker thread.
     */
    private void oneKeyLogin() {
        // getSimOperator gives the operator code. A code missing from all three lists, such as an
        // empty one with no SIM, leaves carrierAuth null.
        String operator = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        CarrierAuthBase carrierAuth = null;
        if (Arrays.asList("46000", "46002", "46004", "46007", "46008").contains(operator)) {
            carrierAuth = CmAuthImpl.createInstance(activity);
        } else if (Arrays.asList("46003", "46005", "46011").contains(operator)) {
            carrierAuth = TelecomAuthImpl.getInstance(activity);
        } else if (Arrays.asList("46001", "46006", "46009").contains(operator)) {
            carrierAuth = UnicomAuthImpl.getInstance(activity);
        }
        final CarrierAuthBase auth = carrierAuth;
        if (auth == null) {
            // No adapter means a failed JIGUANG result, which reveals the SMS form. This call runs
            // synchronously inside the constructor.
            loginCallback.onThirdPartyResult(false, "", "", "JIGUANG");
            return;
        }
        // The app id and key come from the ONEKEY_APP_ID and ONEKEY_APP_KEY meta-data values.
        auth.initAppInfo(AppConfig.readMetaData(activity, "ONEKEY_APP_ID"), AppConfig.readMetaData(activity, "ONEKEY_APP_KEY"), 5000, null);
        auth.preGetPhoneInfo(new AuthListener() {
            @Override
            public void onAuthResult(String type, String raw, final int code, String operatorType, int rawCode, String msg,
                    final String token, String number, String traceId, Bundle extra) {
                if (code == 7000) {
                    // The same listener is passed to login, so the login's answer comes back
                    // through this method.
                    auth.login(this);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only code 6000 counts as success, and its token becomes thirdUserId.
                            loginCallback.onThirdPartyResult(code == 6000, token, "", "JIGUANG");
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the prefix, but callers here discard it and write the prefix into their log text
     * directly.
     */
    public static String logTag() {
        return "LoginMainView_";
    }

    /**
     * Static entry point so that PhoneCodeCallback can reach the private captcha fetch.
     */
    public static void refreshCaptcha(LoginMainView loginMainView) {
        loginMainView.getCaptchaImage();
    }

}
