// Stand-in for the CMCC quick-login SDK's logger: writes to android.util.Log (debug lines only when debug is set); not the real SDK.
package auth.util;

import android.util.Log;

public class AuthLogger {
    public static boolean debug;

    public static void logDebug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }
}
