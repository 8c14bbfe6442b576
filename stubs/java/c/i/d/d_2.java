// Stand-in for the Tencent QQ open SDK (obfuscated names as the login code calls them): called members only; not the real SDK.
package c.i.d;

/** Stands in for the UI listener: cancel, error, complete. */
public interface d_2 {
    void a();

    void b(f_2 error);

    void c(Object response);
}
