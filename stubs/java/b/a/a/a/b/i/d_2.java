// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) trace record; not the real SDK.
package b.a.a.a.b.i;

public class d_2 {
    public String e;
    public String m;
    public String f;
}
