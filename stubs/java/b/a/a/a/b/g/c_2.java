// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) pre-login request: answers from the device's SIM and network state (the caller has
// checked the credentials); an access code and gwAuth (no carrier's) only with a ready China Telecom SIM and mobile data, else a failure result; not the real SDK.
package b.a.a.a.b.g;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.UUID;

public class c_2 {
    public Context b_4;
    public h e;

    public c_2(Context context, String appId, String secret) {
        this.b_4 = context;
    }

    public void d(String url, b.a.a.a.b.c_2 config, Object request, b.a.a.a.b.d_2 listener, int timeout, String traceId, String deviceInfo) {
        TelephonyManager phone = (TelephonyManager) b_4.getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo mobile = ((ConnectivityManager) b_4.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        String refusal = phone.getSimState() != TelephonyManager.SIM_STATE_READY ? "无SIM卡"
                : !Arrays.asList("46003", "46005", "46011").contains(phone.getSimOperator()) ? "非中国电信SIM卡"
                : mobile == null || !mobile.isAvailable() ? "移动数据未开启" : null;
        if (refusal != null) {
            b.a.a.a.b.b_2.c(request, b.a.a.a.b.i.h.a(-1, refusal), listener);
            return;
        }
        String number = b_4.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED ? null : phone.getLine1Number();
        try {
            JSONObject data = new JSONObject()
                    .put("accessCode", "CT-" + UUID.randomUUID())
                    .put("number", number == null || number.length() < 11 ? "" : number.substring(number.length() - 11, number.length() - 8) + "****" + number.substring(number.length() - 4))
                    .put("operatorType", "CT")
                    .put("gwAuth", UUID.randomUUID().toString())
                    .put("expiredTime", 3600);
            b.a.a.a.b.b_2.c(request, new JSONObject().put("result", 0).put("msg", "成功").put("data", data).toString(), listener);
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
