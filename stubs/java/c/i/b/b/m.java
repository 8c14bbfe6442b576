// Stand-in for the Tencent QQ open SDK (obfuscated names as the login code calls them): called members only; not the real SDK.
package c.i.b.b;

import android.app.Activity;

import c.i.d.d_2;
import c.i.d.f_2;

/** Stands in for the auth holder; its agent answers every login with an error, as no QQ SDK is linked. */
public class m {
    public Agent a = new Agent();

    public static class Agent {
        public void d(Activity activity, String scope, d_2 listener, boolean qrCode, Object extra, boolean forceQr, Object extra2) {
            listener.b(new f_2(-6, "QQ open SDK not linked", scope));
        }
    }
}
