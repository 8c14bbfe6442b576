// Stand-in for the China Telecom account SDK (TelecomSdkManager): answers from its input and the device's SIM and network
// state; an access code (no carrier's) and the masked number only with an app id, a ready China Telecom SIM and active
// mobile data, else onGetAccessCodeFail. Not the real SDK.
package carrier.telecom.auth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.UUID;

public class TelecomSdkManager {
    private static final TelecomSdkManager instance = new TelecomSdkManager();
    public boolean debug;

    public static TelecomSdkManager getInstance() {
        return instance;
    }

    public void loginAuth(Context context, TelecomCallback callback, String appId, boolean debug) {
        this.debug = debug;
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (TextUtils.isEmpty(appId) || phone.getSimState() != TelephonyManager.SIM_STATE_READY
                || !Arrays.asList("46003", "46005", "46011").contains(phone.getSimOperator())
                || network == null || !network.isConnected() || network.getType() != ConnectivityManager.TYPE_MOBILE) {
            callback.onGetAccessCodeFail();
            return;
        }
        String number = context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED ? null : phone.getLine1Number();
        callback.onGetAccessCodeSucc("CT-" + UUID.randomUUID(),
                number == null || number.length() < 11 ? "" : number.substring(number.length() - 11, number.length() - 8) + "****" + number.substring(number.length() - 4));
    }
}
