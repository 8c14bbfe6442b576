// Stand-in for the CMCC SSO SDK's logger (renamed): writes to logcat; not the real SDK.
package sso.sdk.util;

import android.util.Log;

public class LogUtils {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
