/*
 * Runs a telecom carrier's one-tap login in three steps that share one instance's fields.
 * getInstance builds the single instance and keeps the application context. initAppInfo stores the
 * credentials that preGetPhoneInfo uses, and setAppInfo stores the ones that getToken uses.
 * preGetPhoneInfo starts a prelogin through the b.a.a.a.b classes, and its result listener stores
 * accessCode, gwAuth and operatorType on the instance. login later reads and clears those values,
 * so it only succeeds after a good prelogin. getToken goes through TelecomAuthManager instead and
 * maps the carrier code to a result code for the AuthListener.
 */
package cn.jiguang.verifysdk.telecom.auth;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import b.a.a.a.b.d_2;
import b.a.a.a.b.e_2;
import b.a.a.a.b.g.i;
import b.a.a.a.b.h.c_2;
import b.a.a.a.b.i.f_2;
import b.a.a.a.b.i.g;
import b.a.a.a.b.i.h;

import cn.jiguang.verifysdk.carrier.AuthListener;
import cn.jiguang.verifysdk.carrier.CarrierAuthBase;
import cn.jiguang.verifysdk.carrier.auth.impl.telecom.net.AuthCallback;
import cn.jiguang.verifysdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TelecomAuthImpl extends CarrierAuthBase {
    /**
     * Set by the first getInstance call that builds the instance. preGetPhoneInfo throws
     * IllegalArgumentException while it is null, so getInstance must run first.
     */
    public static Context appContext;
    /**
     * Carrier codes treated as retryable. getToken and the prelogin listener both map any of them
     * to 2017 instead of a failure code.
     */
    public static final List<Integer> retryableCodes = new ArrayList<Integer>() {
        {
            add(-6);
            add(-20005);
            add(-20006);
        }
    };

    /**
     * These are static, so initAppInfo on any instance sets them for all. In preGetPhoneInfo a
     * null value throws, and an empty value takes the failure branch with code 80103.
     */
    public static String appId;
    public static String appSecret;
    /**
     * Static credentials that getToken passes to TelecomAuthManager.init. Only setAppInfo writes
     * them.
     */
    public static String loginAppId;
    public static String loginAppSecret;
    /**
     * Stays null when building the instance threw, so callers of getInstance must allow a null
     * result.
     */
    public static CarrierAuthBase instance;
    public b.a.a.a.b.b_2 telecomManager;
    public int loginTimeout;
    public int preLoginTimeout;
    /**
     * With accessCode and gwAuth, holds the last prelogin answer. The listener resets accessCode
     * and gwAuth before parsing each answer, and login clears all three after reading them.
     */
    public String operatorType;
    public TelecomAuthManager authManager;
    public String accessCode;
    public String gwAuth;

    @Override
    public void initAppInfo(String appId, String appSecret, int timeout, Bundle bundle) {
        // Writing through this still sets the static fields, so the last call on any instance
        // wins.
        this.appId = appId;
        this.appSecret = appSecret;
        this.preLoginTimeout = timeout;
    }

    /**
     * Double-checked creation: only the first caller, holding the class lock, builds the instance.
     * A NoClassDefFoundError or any other throwable is logged and leaves instance null, so the
     * next call tries again.
     */
    public static CarrierAuthBase getInstance(Context context) {
        if (instance == null) {
            synchronized (TelecomAuthImpl.class) {
                if (instance == null) {
                    try {
                        b.a.a.a.b.b_2 telecomManager = b.a.a.a.b.b_2.a();
                        TelecomAuthManager authManager = TelecomAuthManager.getInstance();
                        TelecomAuthImpl telecomAuth = new TelecomAuthImpl();
                        telecomAuth.authManager = authManager;
                        telecomAuth.telecomManager = telecomManager;
                        // Keeps getApplicationContext rather than the passed context, so the
                        // static field does not hold the caller's context.
                        appContext = context.getApplicationContext();
                        // Assigned last, so a throw in any earlier step leaves instance null.
                        instance = telecomAuth;
                    } catch (NoClassDefFoundError error) {
                        Logger.debug("Ct2AuthImpl", "init Did not find ct sdk " + authType);
                    } catch (Throwable throwable) {
                        Logger.verbose("Ct2AuthImpl", "init ct sdk failed:", throwable);
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public String getOperatorType() {
        // Returns the constant authType, which is the same for every instance.
        return authType;
    }

    @Override
    public void setAppInfo(String appId, String appSecret, int timeout, Bundle bundle) {
        // These feed getToken only. preGetPhoneInfo uses appId and appSecret from initAppInfo
        // instead.
        this.loginAppId = appId;
        this.loginAppSecret = appSecret;
        this.loginTimeout = timeout;
    }

    @Override
    public void getToken(final AuthListener listener) {
        Logger.verbose("Ct2AuthImpl", "getToken appId: " + loginAppId);
        // Re-initialises the shared manager on each call, so the credentials sent are those set
        // last by setAppInfo.
        authManager.init(appContext, loginAppId, loginAppSecret);
        authManager.requestPreAuth(new AuthCallback() {
            @Override
            public void onResult(int code, String token, String message, String operator) {
                Logger.verbose("Ct2AuthImpl", "ct getToken code=" + code + " token=" + token + " message=" + message + " operator=" + operator);
                // For example, code 0 with operator equal to telecomCode and a non-empty token
                // gives 2000. Code -6 gives 2017 and code 30901 gives 6006. Code 0 with an empty
                // token or another operator falls through to 2001.
                int newCode = 2001;
                boolean telecomFit = (code == 0
                        && CarrierAuthBase.telecomCode.equals(operator)
                        && !TextUtils.isEmpty(token));
                if (telecomFit) {
                    newCode = 2000;
                } else if (retryableCodes.contains(code)) {
                    newCode = 2017;
                } else if (code == 30901) {
                    newCode = 6006;
                } else {
                    newCode = 2001;
                }
                // The raw carrier code and message are passed along beside newCode, and the token
                // goes in the seventh position.
                listener.onAuthResult(authType, "", newCode, operator, code, message, token, "", "", null);
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.verbose("Ct2AuthImpl", "onFail code:" + code + ",msg:" + msg);
                // Every failure from the manager maps to 2001, with an empty operator and token.
                listener.onAuthResult(authType, "", 2001, "", code, msg, "", "", "", null);
            }
        });
    }

    @Override
    public void preGetPhoneInfo(final AuthListener listener) {
        Logger.verbose("Ct2AuthImpl", "preGetPhoneInfo appId: " + loginAppId);
        // Reads the static context, which is null until getInstance has succeeded.
        Context context = appContext;
        // Forwards each log call to the matching Logger method; warn appends only the throwable's
        // message. It is handed to b_2.e below.
        e_2 traceLogger = new e_2() {
            public void debug(String tag, String message) {
                Logger.debug(tag, message);
            }

            @Override
            public void info(String tag, String message) {
                Logger.info(tag, message);
            }

            @Override
            public void warn(String tag, String message, Throwable e) {
                Logger.warn(tag, message + " throwable = " + e.getMessage());
            }
        };
        // These checks run before any static field of b_2 is written, so a failed check leaves the
        // earlier values in place.
        if (context == null) {
            throw new IllegalArgumentException("context must not be null!");
        }
        if (appId == null) {
            throw new IllegalArgumentException("appId must not be null!");
        }
        if (appSecret == null) {
            throw new IllegalArgumentException("appSecret must not be null!");
        }
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // Sets static fields of b_2. The availability condition below reads d, b_4 and c_4, so
        // they must be set first.
        b.a.a.a.b.b_2.d = context;
        c_2.c(context);
        b.a.a.a.b.b_2.b_4 = appId;
        b.a.a.a.b.b_2.c_4 = appSecret;
        b.a.a.a.b.b_2.e = traceLogger;
        // Fallback used whenever requestConfig.a is not positive.
        int defaultTimeout = 10000;
        b.a.a.a.b.c_2 requestConfig = new b.a.a.a.b.c_2(10000, 10000, 20000);
        // Parses the prelogin answer as JSON and reports it to listener once. A parse error or any
        // other throwable reports 7001 with result -1 instead.
        d_2 resultListener = new d_2() {
            @Override
            public void onResult(String str) {
                try {
                    Logger.verbose("Ct2AuthImpl", "onResult:" + str);
                    // Values of an earlier prelogin are dropped first, so an answer with no data
                    // object leaves none for login.
                    setAccessCode(TelecomAuthImpl.this, null);
                    setGwAuth(TelecomAuthImpl.this, null);
                    JSONObject object = new JSONObject(str);
                    // optInt and optString give 0 and an empty string for a missing key. An answer
                    // without result therefore reads as 0, and the accessCode check must catch it.
                    int result = object.optInt("result");
                    String msg = object.optString("msg");
                    JSONObject data = null;
                    String accessCode = null;
                    String operatorType = null;
                    String number = null;
                    data = object.optJSONObject("data");
                    // Without a data object, accessCode and operatorType stay null. telecomFit is
                    // then false, and the code is chosen from result alone as 2017, 6006 or 7001.
                    if (data != null) {
                        accessCode = data.optString("accessCode");
                        setAccessCode(TelecomAuthImpl.this, accessCode);
                        number = data.optString("number");
                        operatorType = data.optString("operatorType");
                        setOperatorType(TelecomAuthImpl.this, operatorType);
                        String gwAuth = data.optString("gwAuth");
                        setGwAuth(TelecomAuthImpl.this, gwAuth);
                        int expTime = data.optInt("expiredTime");
                        Logger.info("Ct2AuthImpl", "[parseLoginAccessCodeFromCt] ct prelogin expire time = " + expTime);
                    }

                    // For example, result 0 with operatorType equal to telecomCode and a non-empty
                    // accessCode gives 7000. Result -20006 gives 2017 and 30901 gives 6006.
                    // Anything else, such as result 0 with an empty accessCode, gives 7001.
                    boolean telecomFit = result == 0 && telecomCode.equals(operatorType) && !TextUtils.isEmpty(accessCode);
                    int newCode = telecomFit ? 7000 :
                            retryableCodes.contains(result) ? 2017 : result == 30901 ? 6006 : 7001;

                    Bundle bundle = new Bundle();
                    // gwAuth is read back from the instance, so after the reset above it is null
                    // when the answer had no data.
                    bundle.putString("ct2_gwAuth", getGwAuth(TelecomAuthImpl.this));
                    listener.onAuthResult(authType, str, newCode, operatorType, result, msg, accessCode, number, null, bundle);
                } catch (Throwable e) {
                    Logger.warn("Ct2AuthImpl", "ct prelogin e: " + e);
                    String msg = e.getMessage();
                    // Reports the raw answer string and the throwable's message, with result -1
                    // and empty operator, token and number.
                    listener.onAuthResult(authType, str, 7001, "", -1, msg, "", "", "", null);
                }
            }
        };
        b.a.a.a.b.b_2.b("b", "called requestPreLogin()");
        String failResult;
        // All three static values must be present. Otherwise failResult is built with code 80103.
        if (b.a.a.a.b.b_2.d != null && !TextUtils.isEmpty(b.a.a.a.b.b_2.b_4) && !TextUtils.isEmpty(b.a.a.a.b.b_2.c_4)) {
            NetworkInfo info = f_2.a(b.a.a.a.b.b_2.d);
            // With no NetworkInfo, or one that is not available, failResult gets code 80003.
            if (!(info != null && info.isAvailable())) {
                failResult = h.a(80003, b.a.a.a.b.f.b_2.a(h.d));
            } else {
                // When f_2.b is true, the prelogin is sent at once and the trace's f comes from
                // f_2.d. When only f_2.c is true, the branch below is used. When neither is true,
                // the code is 80004.
                if (f_2.b(b.a.a.a.b.b_2.d)) {
                    b.a.a.a.b.g.c_2 preLogin = new b.a.a.a.b.g.c_2(b.a.a.a.b.b_2.d, b.a.a.a.b.b_2.b_4, b.a.a.a.b.b_2.c_4);
                    String url = b.a.a.a.b.f.b_2.a(b.a.a.a.b.i.b_2.a);
                    int configTimeout = requestConfig.a;
                    // For example, requestConfig.a of 0 gives 10000, and 15000 stays 15000.
                    int timeout = configTimeout > 0 ? configTimeout : defaultTimeout;
                    String traceId = b.a.a.a.b.i.c_2.a();
                    String clientInfo = b.a.a.a.b.i.c_2.b(preLogin.b_4);
                    String deviceInfo = b.a.a.a.b.i.a_2.j(preLogin.b_4);
                    b.a.a.a.b.i.d_2 trace = b.a.a.a.b.i.e_2.a(traceId);
                    trace.e = clientInfo;
                    trace.m = deviceInfo;
                    trace.f = f_2.d(preLogin.b_4);
                    // The return skips the failure delivery at the end of the method.
                    preLogin.d(url, requestConfig, null, resultListener, timeout, traceId, deviceInfo);
                    return;
                }
                if (f_2.c(b.a.a.a.b.b_2.d)) {
                    b.a.a.a.b.g.c_2 preLogin = new b.a.a.a.b.g.c_2(b.a.a.a.b.b_2.d, b.a.a.a.b.b_2.b_4, b.a.a.a.b.b_2.c_4);
                    String url = b.a.a.a.b.f.b_2.a(b.a.a.a.b.i.b_2.a);
                    int timeout = requestConfig.a;
                    if (timeout <= 0) {
                        timeout = defaultTimeout;
                    }
                    String traceId = b.a.a.a.b.i.c_2.a();
                    String clientInfo = b.a.a.a.b.i.c_2.b(preLogin.b_4);
                    String deviceInfo = b.a.a.a.b.i.a_2.j(preLogin.b_4);
                    b.a.a.a.b.i.d_2 trace = b.a.a.a.b.i.e_2.a(traceId);
                    trace.e = clientInfo;
                    trace.m = deviceInfo;
                    // This branch marks the trace with "BOTH" instead of the value from f_2.d.
                    trace.f = "BOTH";
                    // NetworkRequest.Builder and requestNetwork need API 21 (LOLLIPOP), so older
                    // devices take the path after this block.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        b.a.a.a.b.g.h switcher = new b.a.a.a.b.g.h(preLogin.b_4);
                        preLogin.e = switcher;
                        b.a.a.a.b.g.a_2 task = new b.a.a.a.b.g.a_2(preLogin, timeout, url, requestConfig, resultListener, traceId, deviceInfo);
                        long startTime = System.currentTimeMillis();
                        try {
                            // Schedules e_2 with the same switcher and task 2500 ms ahead, before
                            // the cellular request is made. startTime, taken just before, also
                            // goes to f_2.
                            b.a.a.a.b.g.h.d.postDelayed(new b.a.a.a.b.g.e_2(switcher, task), 2500L);
                            ConnectivityManager connectivityManager = (ConnectivityManager) switcher.b_4.getSystemService(Context.CONNECTIVITY_SERVICE);
                            // 请求蜂窝网络 (INTERNET 能力, TRANSPORT_CELLULAR)
                            NetworkRequest.Builder builder = new NetworkRequest.Builder();
                            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                            // The callback is stored in switcher.c within the same expression that
                            // registers it.
                            connectivityManager.requestNetwork(builder.build(),
                                    switcher.c = new b.a.a.a.b.g.f_2(switcher, task, startTime));
                            return;
                        } catch (Throwable e) {
                            // If anything in the try block throws, the task runs at once with the
                            // time spent so far. The exception is switcher.a already being true,
                            // which is read under the switcher's lock.
                            boolean handled;
                            synchronized (switcher) {
                                handled = switcher.a;
                            }
                            if (!handled) {
                                task.a(System.currentTimeMillis() - startTime);
                            }
                            return;
                        }
                    }
                    // Pre-LOLLIPOP path: a new h switcher, a networkParam from g.a and a b_2 task
                    // are wrapped in g.g and passed to i.execute.
                    preLogin.e = new b.a.a.a.b.g.h(preLogin.b_4);
                    String networkParam = g.a(preLogin.b_4);
                    b.a.a.a.b.g.h switcher = preLogin.e;
                    b.a.a.a.b.g.b_2 task = new b.a.a.a.b.g.b_2(preLogin, timeout, url, requestConfig, resultListener, traceId, deviceInfo);
                    new i().execute(new b.a.a.a.b.g.g(switcher, networkParam, task));
                    return;
                }
                failResult = h.a(80004, b.a.a.a.b.f.b_2.a(h.e));
            }
        } else {
            failResult = h.a(80103, b.a.a.a.b.f.b_2.a(h.j));
        }
        // Reached only from the three failure branches. Each one built failResult with h.a and a
        // code of 80103, 80003 or 80004.
        b.a.a.a.b.b_2.c(null, failResult, resultListener);
    }

    @Override
    public void login(AuthListener listener) {
        // Copies the prelogin results and clears the fields before anything else, so each prelogin
        // answer serves one login. A second login without a new prelogin gets 6006.
        String accessCode = this.accessCode;
        String gwAuth = this.gwAuth;
        String operatorType = this.operatorType;
        this.accessCode = null;
        this.gwAuth = null;
        this.operatorType = null;

        Logger.verbose("Ct2AuthImpl", "login appId: " + loginAppId);
        Bundle bundle = null;
        int loginCode = 0;
        // 如果取号阶段为失败的话，这里为直接返回，不执行登录
        if (TextUtils.isEmpty(accessCode) || TextUtils.isEmpty(gwAuth)) {
            Logger.warn("Ct2AuthImpl", "ct login e . prelogin result invalid . ");
            loginCode = 6006;
        } else {
            // gwAuth travels in the Bundle under ct2_gwAuth, the same key the prelogin listener
            // uses.
            loginCode = 6000;
            bundle = new Bundle();
            bundle.putString("ct2_gwAuth", gwAuth);
        }
        // The carrier code is fixed at 0, and accessCode goes in the token position.
        listener.onAuthResult(authType, "", loginCode, operatorType, 0, "", accessCode, "", "", bundle);
    }

    /**
     * Static accessors that the anonymous listener calls with TelecomAuthImpl.this. Each setter
     * returns the value it stored.
     */
    public static String getGwAuth(TelecomAuthImpl telecomAuthImpl) {
        return telecomAuthImpl.gwAuth;
    }

    public static String setAccessCode(TelecomAuthImpl telecomAuthImpl, String accessCode) {
        telecomAuthImpl.accessCode = accessCode;
        return accessCode;
    }

    public static String setOperatorType(TelecomAuthImpl telecomAuthImpl, String operatorType) {
        telecomAuthImpl.operatorType = operatorType;
        return operatorType;
    }

    public static String setGwAuth(TelecomAuthImpl telecomAuthImpl, String gwAuth) {
        telecomAuthImpl.gwAuth = gwAuth;
        return gwAuth;
    }

    /**
     * Sent as the first argument of every onAuthResult call here and returned by getOperatorType.
     */
    public static final String authType = CarrierAuthBase.telecomCode2;
}
