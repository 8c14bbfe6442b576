// Stand-in for the Tencent QQ open SDK (obfuscated names as the login code calls them): called members only; not the real SDK.
package c.i.d;

/** Stands in for the default UI listener: every callback does nothing until overridden. */
public class b_2 implements d_2 {
    public void a() {
    }

    public void b(f_2 error) {
    }

    public void c(Object response) {
    }
}
