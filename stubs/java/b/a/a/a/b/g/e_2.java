// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) guard posted when the mobile network is requested: runs the task unless the network came first; not the real SDK.
package b.a.a.a.b.g;

public class e_2 implements Runnable {
    public final h switcher;
    public final a_2 task;

    public e_2(h switcher, a_2 task) {
        this.switcher = switcher;
        this.task = task;
    }

    @Override
    public void run() {
        synchronized (switcher) {
            if (switcher.a) {
                return;
            }
            switcher.a = true;
        }
        task.a(2500L);
    }
}
