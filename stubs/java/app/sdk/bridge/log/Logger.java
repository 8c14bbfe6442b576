// Stand-in for the China Unicom login SDK's logger: writes to android.util.Log when enabled; not the real SDK.
package app.sdk.bridge.log;

import android.util.Log;

public class Logger {
    public static boolean enabled;

    public static void log(String msg) {
        if (enabled) {
            Log.d("UniAccount", msg);
        }
    }
}
