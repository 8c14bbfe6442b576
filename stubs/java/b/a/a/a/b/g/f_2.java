// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) mobile-network callback: runs the task when the network comes, unless the guard ran first; not the real SDK.
package b.a.a.a.b.g;

import android.net.ConnectivityManager;
import android.net.Network;

public class f_2 extends ConnectivityManager.NetworkCallback {
    public final h switcher;
    public final a_2 task;
    public final long startTime;

    public f_2(h switcher, a_2 task, long startTime) {
        this.switcher = switcher;
        this.task = task;
        this.startTime = startTime;
    }

    @Override
    public void onAvailable(Network network) {
        synchronized (switcher) {
            if (switcher.a) {
                return;
            }
            switcher.a = true;
        }
        task.a(System.currentTimeMillis() - startTime);
    }
}
