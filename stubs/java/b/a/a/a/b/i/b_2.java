// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) pre-login URL: encoded, its value not known here (null); not the real SDK.
package b.a.a.a.b.i;

public class b_2 {
    public static String a;
}
