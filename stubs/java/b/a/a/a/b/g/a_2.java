// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) pre-login task: runs the request with the arguments it was given; not the real SDK.
package b.a.a.a.b.g;

public class a_2 {
    public final c_2 request;
    public final int timeout;
    public final String url;
    public final b.a.a.a.b.c_2 config;
    public final b.a.a.a.b.d_2 listener;
    public final String traceId;
    public final String deviceInfo;

    public a_2(c_2 request, int timeout, String url, b.a.a.a.b.c_2 config, b.a.a.a.b.d_2 listener, String traceId, String deviceInfo) {
        this.request = request;
        this.timeout = timeout;
        this.url = url;
        this.config = config;
        this.listener = listener;
        this.traceId = traceId;
        this.deviceInfo = deviceInfo;
    }

    public void a(long elapsedMs) {
        request.d(url, config, null, listener, (int) Math.max(1, timeout - elapsedMs), traceId, deviceInfo);
    }
}
