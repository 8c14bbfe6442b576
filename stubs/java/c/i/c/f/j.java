// Stand-in for the Tencent QQ open SDK (obfuscated names as the login code calls them): called members only; not the real SDK.
package c.i.c.f;

import android.content.Context;

/** Stands in for the system helper: no action is known for a request code; the APK path comes from the device. */
public class j {
    public static String c(int requestCode) {
        return null;
    }

    public static String d(Context context) {
        return context.getApplicationInfo().sourceDir;
    }
}
