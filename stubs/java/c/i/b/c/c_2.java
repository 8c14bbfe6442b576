// Stand-in for the Tencent QQ open SDK (obfuscated names as the login code calls them): called members only; not the real SDK.
package c.i.b.c;

import c.i.d.d_2;

/** Stands in for the UI listener registry; nothing registers a listener, so none is found. */
public class c_2 {
    public static final c_2 instance = new c_2();

    public static c_2 a() {
        return instance;
    }

    public d_2 b(String action) {
        return null;
    }
}
