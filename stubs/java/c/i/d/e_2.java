// Stand-in for the Tencent QQ open SDK (obfuscated names as the login code calls them): called members only; not the real SDK.
package c.i.d;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

/** Stands in for the SDK's entry object: the app-id check passes for a non-empty app id; login goes through a (c.i.b.b.m). */
public class e_2 {
    public static e_2 b;
    public static boolean c_4;

    public final String appId;
    public c.i.b.b.m a;

    public e_2(String appId, Context context) {
        this.appId = appId;
        this.a = new c.i.b.b.m(appId);
    }

    public static boolean b(Context context, String appId) {
        return !TextUtils.isEmpty(appId);
    }

    public static void a(String event, Object... values) {
        Log.i("openSDK_LOG", event + " " + Arrays.toString(values));
    }

    public String c() {
        return appId;
    }

    public void d() {
    }
}
