// Stand-in for the CMCC quick-login SDK's error sink: records the errors it is given; not the real SDK.
package c.c.a.a.e;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

public class a_2 {
    public static Collection<Throwable> F = new ConcurrentLinkedQueue<>();
}
