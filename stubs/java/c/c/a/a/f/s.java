// Stand-in for the CMCC quick-login SDK's worker threads; not the real SDK.
package c.c.a.a.f;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class s {
    public static Executor a = Executors.newCachedThreadPool();
}
