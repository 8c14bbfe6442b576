// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) request config (timeouts in ms); not the real SDK.
package b.a.a.a.b;

public class c_2 {
    public int a;

    public c_2(int timeout, int connectTimeout, int totalTimeout) {
        this.a = timeout;
    }
}
