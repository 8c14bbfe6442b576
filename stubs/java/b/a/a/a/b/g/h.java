// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) network switcher state: whether the request ran (a), the context, the mobile-network callback; not the real SDK.
package b.a.a.a.b.g;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

public class h {
    public static Handler d = new Handler(Looper.getMainLooper());
    public boolean a;
    public Context b_4;
    public ConnectivityManager.NetworkCallback c;

    public h(Context context) {
        this.b_4 = context;
    }
}
