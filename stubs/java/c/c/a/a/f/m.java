// Stand-in for the CMCC quick-login SDK's init switch: records what it is given; not the real SDK.
package c.c.a.a.f;

public class m {
    public static boolean a;

    public static void b(boolean init) {
        a = init;
    }
}
