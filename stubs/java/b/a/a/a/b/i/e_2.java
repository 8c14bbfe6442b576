// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) trace records by trace id; not the real SDK.
package b.a.a.a.b.i;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class e_2 {
    private static final Map<String, d_2> traces = new ConcurrentHashMap<>();

    public static d_2 a(String traceId) {
        traces.putIfAbsent(traceId, new d_2());
        return traces.get(traceId);
    }
}
