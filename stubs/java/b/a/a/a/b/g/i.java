// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) worker: runs a task on a new thread; not the real SDK.
package b.a.a.a.b.g;

public class i {
    public void execute(Runnable task) {
        new Thread(task).start();
    }
}
