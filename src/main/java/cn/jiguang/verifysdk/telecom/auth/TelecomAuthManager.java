/*
 * Obtains a carrier token over the mobile network and reports it to one AuthCallback.
 * requestPreAuth stores the callback and resets the pending count. If cellular is active it posts
 * directly; otherwise it asks NetworkRequester for a cellular network and continues in
 * networkCallback. requestAuthToken sends a signed, encrypted form POST. Answer code 30002 fans
 * out into one recheck per returned URL on the executor, each using requestAuthToken or
 * redirectCallback. All requests share the singleton's fields, so calling requestPreAuth again
 * replaces the callback and the pending count.
 */
package cn.jiguang.verifysdk.telecom.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import cn.jiguang.verifysdk.carrier.auth.impl.telecom.model.TokenResponse;
import cn.jiguang.verifysdk.carrier.auth.impl.telecom.net.AuthCallback;
import cn.jiguang.verifysdk.carrier.auth.impl.telecom.net.CryptoUtils;
import cn.jiguang.verifysdk.carrier.auth.impl.telecom.net.NetworkRequester;
import cn.jiguang.verifysdk.carrier.auth.impl.telecom.net.NetworkResultCallback;
import cn.jiguang.verifysdk.carrier.auth.impl.telecom.net.ParamUtils;
import cn.jiguang.verifysdk.carrier.auth.impl.telecom.net.RsaUtils;
import cn.jiguang.verifysdk.utils.HttpClient;
import cn.jiguang.verifysdk.utils.HttpRequest;
import cn.jiguang.verifysdk.utils.HttpResponse;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.util.ManifestUtils;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TelecomAuthManager {

    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile TelecomAuthManager instance;

    /**
     * Set by init. It is read by the network checks and the connectivity service lookups, so init
     * must run before requestPreAuth.
     */
    public Context context;
    public String appId;
    public String appSecret;
    /**
     * Key of the most recent requestAuthToken call. Each call overwrites it, including concurrent
     * rechecks.
     */
    public String aesKey;
    /**
     * Runs the recheck requests.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * Replaced by each requestPreAuth call.
     */
    public AuthCallback callback;
    /**
     * Attempts of the current request still running: the request itself, then one per recheck
     * URL. The first success takes them all, and a failure answers only when it ends the last
     * one, so each request gets one onResult or onFail.
     */
    public final AtomicInteger pending = new AtomicInteger();

    /**
     * Ends one attempt of the current request; onFail is sent only when it was the last one.
     */
    private void failAttempt(int code, String msg) {
        // For example, with pending at 3 after a fan-out, two failures bring it to 1 and send
        // nothing, and the third brings it to 0 and sends onFail. After a success has set it to 0,
        // a late failure takes it to -1, so no onFail follows.
        if (callback != null && pending.decrementAndGet() == 0) {
            callback.onFail(code, msg);
        }
    }

    /**
     * Double-checked lazy creation under the class lock.
     */
    public static TelecomAuthManager getInstance() {
        if (instance == null) {
            synchronized (TelecomAuthManager.class) {
                if (instance == null) {
                    instance = new TelecomAuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the values without checking them. The caller runs it before each requestPreAuth.
     */
    public void init(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * 获取授权码方法
     */
    public void requestPreAuth(AuthCallback callback) {
        // pending starts at 1 for the first attempt. The callback is set before any branch that
        // can answer.
        this.callback = callback;
        pending.set(1);
        // When no network is available, onFail -10001 is sent directly, without going through
        // failAttempt.
        if (ManifestUtils.isNetworkAvailable(context, false)) {
            if (ManifestUtils.isMobileNetworkActive(context)) {
                // Cellular is already active, so the POST runs on the calling thread with no bound
                // Network.
                requestAuthToken(null, "https://id6.me/auth/preauth.do");
            } else {
                // Otherwise networkCallback continues the request when NetworkRequester reports
                // either a network or an error.
                NetworkRequester.requestMobileNetwork(context, "https://id6.me/auth/preauth.do", networkCallback);
            }
        } else {
            if (callback != null) {
                callback.onFail(-10001, "取号失败，手机网络不可用");
            }
        }
    }

    /**
     * Runs the POST on the calling thread. A fresh AES key is made on each call; the response is
     * parsed with that call's key, and aesKey keeps the latest one for the redirectCallback
     * responses. If RSA encryption fails, paramKey is sent empty.
     */
    private void requestAuthToken(Network network, String url) {
        // Assigns the field and a local at once. The local keeps this call's key for parsing even
        // if a concurrent recheck replaces the field.
        String aesKey = this.aesKey = ParamUtils.generateKey(null);
        // paramStr holds the timestamp and business type encrypted with the AES key. paramKey
        // holds that key encrypted with the embedded public key.
        String paramStr = ParamUtils.encrypt("timestamp=" + System.currentTimeMillis() + "&bussinessType=jy", aesKey);
        String keyRsaString;
        try {
            keyRsaString = RsaUtils.encrypt(aesKey,
                    (RSAPublicKey) RsaUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC5se07mkN71qsSJHjZ2Z0+Z+4LlLvf2sz7Md38VAa3EmAOvI7vZp3hbAxicL724ylcmisTPtZQhT/9C+25AELqy9PN9JmzKpwoVTUoJvxG4BoyT49+gGVl6s6zo1byNoHUzTfkmRfmC9MC53HvG8GwKP5xtcdptFjAIcgIR7oAWQIDAQAB"));
        } catch (Throwable e) {
            Logger.error("CtAuthor", e.getMessage());
            keyRsaString = "";
        }
        String clientType = "Android-30100";
        String format = "json";
        String version = "1.5";
        StringBuilder builder = new StringBuilder();
        // The sign input is the six values joined without separators, in the same order as the
        // body fields (appId, clientType, format, paramKey, paramStr, version). It is then signed
        // with appSecret.
        builder.append(appId)
                .append(clientType)
                .append(format)
                .append(keyRsaString)
                .append(paramStr)
                .append(version);
        String sign = CryptoUtils.sign(builder.toString(), appSecret);
        String encodedSign = CryptoUtils.encode(sign);
        HttpRequest request = new HttpRequest(url);
        request.setNetwork(network);
        request.setConnectTimeout(20000);
        request.setReadTimeout(20000);
        request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        StringBuilder body = new StringBuilder();
        body.append("appId=")
                .append(appId)
                .append("&clientType=")
                .append(clientType)
                .append("&format=")
                .append(format)
                .append("&paramKey=")
                .append(keyRsaString)
                .append("&paramStr=")
                .append(paramStr)
                .append("&version=")
                .append(version)
                .append("&sign=")
                .append(encodedSign);
        // The response is returned directly, so the calling thread waits up to the 20-second
        // timeouts set above.
        HttpResponse response = HttpClient.post(request, body.toString(), null);
        int responseCode = response.getCode();
        String responseCont = response.getBody();
        // A non-200 status ends this attempt, with the HTTP status and body as code and message.
        if (responseCode == 200) {
            Logger.verbose("CtAuthor", "content:" + responseCont);
            // 数据解析
            TokenResponse tokenResponse = new TokenResponse();
            tokenResponse.parse(responseCont, aesKey);
            if (tokenResponse.getCode() == 0) {
                // getAndSet(0) lets only the first success reach onResult. It also pushes the
                // other attempts' later failures below zero, so they send nothing.
                if (callback != null && pending.getAndSet(0) > 0) {
                    callback.onResult(tokenResponse.getCode(), tokenResponse.getToken(), tokenResponse.getMessage(), tokenResponse.getOperatorType());
                }
            } else if (tokenResponse.getCode() == 30002) {
                ArrayList<String> urlList = tokenResponse.getRecheckUrls();
                // This attempt is replaced by one attempt per URL. For example, pending 1 with 3
                // URLs becomes 3.
                pending.addAndGet(urlList.size() - 1);
                for (int i = 0; i < urlList.size(); i++) {
                    String recheckUrl = urlList.get(i);
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // When cellular is active, requestAuthToken handles recheckUrl and
                                // can fan out again on 30002. Otherwise redirectCallback fetches
                                // it.
                                if (ManifestUtils.isMobileNetworkActive(context)) {
                                    requestAuthToken(null, recheckUrl);
                                } else {
                                    NetworkRequester.requestMobileNetwork(context, recheckUrl, redirectCallback);
                                }
                            } catch (Throwable e) {
                                // A throwable in either path still counts as the end of this
                                // attempt, which keeps pending in step.
                                failAttempt(30002, "recheck token error:" + e.getMessage());
                            }
                        }
                    });
                }
            } else {
                // Any other answer code ends this attempt with the server's code and message.
                failAttempt(tokenResponse.getCode(), tokenResponse.getMessage());
            }
        } else {
            failAttempt(responseCode, responseCont);
        }
    }

    /**
     * 请求token的网络回调
     */
    public NetworkResultCallback networkCallback = new NetworkResultCallback() {
        // Continues requestPreAuth when cellular was not active. An error ends the first attempt,
        // and a network runs requestAuthToken bound to it.
        @Override
        public void onError(int failCode, String msg, ConnectivityManager.NetworkCallback connCallback) {
            Logger.error("CtAuthor", msg);
            failAttempt(failCode, "mobile network error:" + msg);
            // 取消回调
            if (connCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    manager.unregisterNetworkCallback(connCallback);
                }
            }
        }

        @Override
        public void onAvailable(Network network, String url, ConnectivityManager.NetworkCallback connCallback) {
            requestAuthToken(network, url);
            // The connectivity callback is unregistered only after requestAuthToken returns, so
            // the requested network stays held during the POST. Rechecks from a fan-out do not use
            // this network.
            if (connCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    manager.unregisterNetworkCallback(connCallback);
                }
            }
        }
    };

    /**
     * 请求token的网络回调
     */
    public NetworkResultCallback redirectCallback = new NetworkResultCallback() {
        // Handles recheck URLs when cellular was not active. Each call ends exactly one recheck
        // attempt.
        @Override
        public void onError(int failCode, String msg, ConnectivityManager.NetworkCallback connCallback) {
            Logger.error("CtAuthor", "redirectCallback error:" + msg);
            failAttempt(failCode, "redirectCallback error:" + msg);
            // 取消回调
            if (connCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    manager.unregisterNetworkCallback(connCallback);
                }
            }
        }

        @Override
        public void onAvailable(Network network, String url, ConnectivityManager.NetworkCallback connCallback) {
            // Rechecks send a plain GET on the given network, without the signed form body.
            HttpRequest request = new HttpRequest(url);
            request.setNetwork(network);
            HttpResponse response = HttpClient.get(request);
            int responseCode = response.getCode();
            String responseCont = response.getBody();
            if (responseCode == 200) {
                Logger.verbose("CtAuthor", "content:" + responseCont);
                // 数据解析
                TokenResponse tokenResponse = new TokenResponse();
                // Parses with the aesKey field, which holds the key of the most recent
                // requestAuthToken call, not a key tied to this recheck.
                tokenResponse.parse(responseCont, aesKey);
                // Unlike requestAuthToken, a further 30002 here is not fanned out and counts as a
                // failure of this attempt.
                if (tokenResponse.getCode() == 0) {
                    if (callback != null && pending.getAndSet(0) > 0) {
                        callback.onResult(tokenResponse.getCode(), tokenResponse.getToken(), tokenResponse.getMessage(), tokenResponse.getOperatorType());
                    }
                } else {
                    failAttempt(tokenResponse.getCode(), tokenResponse.getMessage());
                }
            } else {
                failAttempt(responseCode, responseCont);
            }
            // Unregistering only after the GET keeps the network held while the GET runs.
            if (connCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    manager.unregisterNetworkCallback(connCallback);
                }
            }
        }

    };
}
