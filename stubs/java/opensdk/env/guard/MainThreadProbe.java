// Stand-in for the environment-probe SDK's main-thread probe: probes nothing, leaves the result as
// the caller set it and wakes the waiting caller; not the real SDK.
package opensdk.env.guard;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class MainThreadProbe implements Runnable {
    public final AtomicBoolean done;
    public final AtomicReference result;
    public final Object lock;

    public MainThreadProbe(AtomicBoolean done, AtomicReference result, Object lock) {
        this.done = done;
        this.result = result;
        this.lock = lock;
    }

    @Override
    public void run() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
