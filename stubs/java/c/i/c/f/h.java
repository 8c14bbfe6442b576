// Stand-in for the Tencent QQ open SDK (obfuscated names as the login code calls them): called members only; not the real SDK.
package c.i.c.f;

import android.content.Context;

/** Stands in for the per-app-id open config. */
public class h {
    public static h b(Context context, String appId) {
        return new h();
    }
}
