// Stand-in for the Tencent QQ open SDK (obfuscated names as the login code calls them): called members only; not the real SDK.
package c.i.c.b;

import c.i.c.f.h;

/** Stands in for the open-config holder. */
public class f_2 {
    public static final f_2 instance = new f_2();
    public h a;

    public static f_2 a() {
        return instance;
    }

    public void d() {
    }
}
