// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) pre-API-21 runner: runs the task; not the real SDK.
package b.a.a.a.b.g;

public class g implements Runnable {
    public final b_2 task;

    public g(h switcher, String networkParam, b_2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.a(0L);
    }
}
