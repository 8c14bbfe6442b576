// Stand-in for the Tencent QQ open SDK (obfuscated names as the login code calls them): called members only; not the real SDK.
package c.i.b.b;

import android.app.Activity;
import android.content.Intent;

import c.i.d.d_2;

/**
 * Stands in for the auth holder. Its agent asks QQ to sign in: it starts QQ's login activity for request 11101, and
 * whatever QQ answers comes back through the calling activity's onActivityResult (LoginActivity routes it to the
 * listener). It answers nothing itself.
 */
public class m {
    public Agent a;

    public m(String appId) {
        a = new Agent(appId);
    }

    public static class Agent {
        private final String appId;

        Agent(String appId) {
            this.appId = appId;
        }

        public void d(Activity activity, String scope, d_2 listener, boolean qrCode, Object extra, boolean forceQr, Object extra2) {
            Intent intent = new Intent("action_login").setPackage("com.tencent.mobileqq")
                    .putExtra("key_action", "action_login").putExtra("appid", appId).putExtra("scope", scope);
            activity.startActivityForResult(intent, 11101);
        }
    }
}
