// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) result listener; not the real SDK.
package b.a.a.a.b;

public interface d_2 {
    void onResult(String json);
}
