// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) string decoder: decodes nothing (answers null); not the real SDK.
package b.a.a.a.b.f;

public class b_2 {
    public static String a(String encoded) {
        return null;
    }
}
