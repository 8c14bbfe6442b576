// Stand-in for the CMCC quick-login SDK's holder of the open consent page's close handle; not the real SDK.
package c.c.a.a.f;

public class i {
    private static final i instance = new i();
    public Object a;

    public static i a() {
        return instance;
    }
}
