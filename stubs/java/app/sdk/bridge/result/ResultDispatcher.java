// Stand-in for the China Unicom login SDK's request dispatcher: starts each request afresh (ResultHandler.resultSent) and
// answers from the credentials given to SdkClient.init and the device's SIM and network state, on the main thread through
// ResultHandler; an access code (no carrier's) and the masked number only with credentials, a ready China Unicom SIM and
// active mobile data, else a failure. Not the real SDK.
package app.sdk.bridge.result;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.UUID;

import app.sdk.bridge.ResultCallback;
import app.sdk.bridge.SdkClient;

public class ResultDispatcher {
    private static final ResultDispatcher instance = new ResultDispatcher();

    public static ResultDispatcher getInstance() {
        return instance;
    }

    /** kind 1 = login (access code and masked number), 2 = number verification (access code). */
    public void request(Context context, int timeout, int kind, ResultCallback callback) {
        ResultHandler.resultSent = false;
        ResultHandler handler = ResultHandler.getInstance();
        handler.callback = callback;
        SdkClient client = SdkClient.getInstance();
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        String refusal = TextUtils.isEmpty(client.appId) || TextUtils.isEmpty(client.appSecret) ? "应用无效"
                : phone.getSimState() != TelephonyManager.SIM_STATE_READY ? "无SIM卡"
                : !Arrays.asList("46001", "46006", "46009").contains(phone.getSimOperator()) ? "非中国联通SIM卡"
                : network == null || !network.isConnected() || network.getType() != ConnectivityManager.TYPE_MOBILE ? "移动数据未开启" : null;
        if (refusal != null) {
            handler.mainHandler.post(new FailureTask(handler, refusal));
            return;
        }
        String number = context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED ? null : phone.getLine1Number();
        try {
            JSONObject data = new JSONObject();
            data.put("accessCode", "CU-" + UUID.randomUUID());
            if (kind == 1) {
                data.put("mobile", number == null || number.length() < 11 ? "" : number.substring(number.length() - 11, number.length() - 8) + "****" + number.substring(number.length() - 4));
            }
            JSONObject result = new JSONObject();
            result.put("resultCode", 0);
            result.put("resultMsg", "成功");
            result.put("resultData", data);
            result.put("traceId", UUID.randomUUID().toString());
            result.put("operatorType", "CU");
            handler.mainHandler.post(new CallbackTask(handler, result.toString()));
        } catch (JSONException e) {
            handler.mainHandler.post(new FailureTask(handler, e.getMessage()));
        }
    }
}
