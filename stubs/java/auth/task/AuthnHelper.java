// Stand-in for the China Mobile (CMCC) quick-login SDK core (AuthnHelper): answers from its input and the device's SIM and
// network state (a ready China Mobile SIM on active mobile data); not the real SDK, and its tokens are no carrier's.
package auth.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import auth.ui.LoginUiConfig;

import c.c.a.a.f.o;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    public static LoginUiConfig config;
    public static AuthnHelper instance;
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public long timeout = 8000;
    private final Map<String, TimeoutRunnable> requests = new ConcurrentHashMap<>();

    private AuthnHelper(Context context) {
        this.context = context;
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** The calling app. */
    public String f() {
        return context.getPackageName();
    }

    /** One request: its listener. Never posted (see notifyResult), so running it does nothing. */
    public class TimeoutRunnable implements Runnable {
        public boolean done;
        final TokenCallback callback;

        TimeoutRunnable(TokenCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
        }
    }

    /**
     * Answers type 3 (pre-fetch: masked number), 0 (number verification: token) and 1 (login: opens the consent page,
     * whose login button gives the token). Refused (false, failure reported) without credentials, without a ready China
     * Mobile SIM or without active mobile data.
     */
    public static boolean sendRequest(AuthnHelper helper, Bundle bundle, String appId, String appKey, String method, int type, TokenCallback callback) {
        String traceId = UUID.randomUUID().toString();
        bundle.putString("traceId", traceId);
        bundle.putInt("logintype", type);
        TimeoutRunnable request = helper.new TimeoutRunnable(callback);
        helper.requests.put(traceId, request);
        BusinessCompleteListener listener = new BusinessCompleteListener(helper, request);
        TelephonyManager phone = (TelephonyManager) helper.context.getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo network = ((ConnectivityManager) helper.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        String refusal = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? "应用无效"
                : phone.getSimState() != TelephonyManager.SIM_STATE_READY ? "无SIM卡"
                : !"CM".equals(o.a(helper.context).c(true)) ? "非中国移动SIM卡"
                : network == null || !network.isConnected() || network.getType() != ConnectivityManager.TYPE_MOBILE ? "移动数据未开启" : null;
        if (refusal != null) {
            listener.onBusinessComplete("应用无效".equals(refusal) ? "103119" : "-1", refusal, bundle, null);
            return false;
        }
        String number = maskedNumber(helper.context, phone);
        bundle.putString("securityphone", number);
        JSONObject json = new JSONObject();
        try {
            json.put("securityphone", number);
            if (type == 3) {
                json.put("desc", true);
            } else if (type == 0) {
                json.put("token", "CM-" + UUID.randomUUID());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onBusinessComplete("103000", type == 1 ? "显示登录取号成功" : method + "成功", bundle, json);
        return true;
    }

    /** Would arm the request's timeout; sendRequest has already answered, so there is nothing to time out. */
    public static void notifyResult(AuthnHelper helper, String code, Bundle bundle) {
    }

    /** Hands the result to the request's listener as {resultCode, resultDesc, traceId, ...json}. */
    public void notifyComplete(String resultCode, String resultDesc, Bundle bundle, JSONObject json, Throwable e) {
        TimeoutRunnable request = requests.remove(bundle.getString("traceId"));
        JSONObject result = json != null ? json : new JSONObject();
        try {
            result.put("resultCode", resultCode);
            result.put("resultDesc", e != null ? e.toString() : resultDesc);
            result.put("traceId", bundle.getString("traceId"));
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        if (request != null) {
            request.callback.onGetTokenComplete(bundle.getInt("SDKRequestCode"), result);
        }
    }

    static String maskedNumber(Context context, TelephonyManager phone) {
        if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String number = phone.getLine1Number();
        return number == null || number.length() < 11 ? "" : number.substring(number.length() - 11, number.length() - 8) + "****" + number.substring(number.length() - 4);
    }
}
