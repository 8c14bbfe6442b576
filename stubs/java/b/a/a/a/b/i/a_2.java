// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) device info: the device's manufacturer and model; not the real SDK.
package b.a.a.a.b.i;

import android.content.Context;
import android.os.Build;

public class a_2 {
    public static String j(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
