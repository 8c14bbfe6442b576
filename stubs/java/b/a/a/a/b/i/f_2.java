// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) network state: answers from the device's networks; not the real SDK.
package b.a.a.a.b.i;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class f_2 {
    public static NetworkInfo a(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /** Mobile data is the active network. */
    public static boolean b(Context context) {
        NetworkInfo info = a(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** WiFi is the active network and mobile data is available beside it. */
    public static boolean c(Context context) {
        NetworkInfo info = a(context);
        NetworkInfo mobile = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI && mobile != null && mobile.isAvailable();
    }

    public static String d(Context context) {
        NetworkInfo info = a(context);
        return info == null ? "NONE" : info.getTypeName();
    }
}
