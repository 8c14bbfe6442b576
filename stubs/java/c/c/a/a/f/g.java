// Stand-in for the CMCC quick-login SDK's network type: answers from the device's active network
// (0 none, 1 mobile data, 3 WiFi, 2 other); not the real SDK.
package c.c.a.a.f;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class g {
    public static int a(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : info.getType() == ConnectivityManager.TYPE_WIFI ? 3 : 2;
    }
}
