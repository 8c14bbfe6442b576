// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) pre-login task of the pre-API-21 path; not the real SDK.
package b.a.a.a.b.g;

public class b_2 extends a_2 {
    public b_2(c_2 request, int timeout, String url, b.a.a.a.b.c_2 config, b.a.a.a.b.d_2 listener, String traceId, String deviceInfo) {
        super(request, timeout, url, config, listener, traceId, deviceInfo);
    }
}
