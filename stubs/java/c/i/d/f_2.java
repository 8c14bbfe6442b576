// Stand-in for the Tencent QQ open SDK (obfuscated names as the login code calls them): called members only; not the real SDK.
package c.i.d;

/** Stands in for the UI error; keeps the detail text the callers print. */
public class f_2 {
    public String c_4;

    public f_2(int code, String message, String detail) {
        this.c_4 = detail;
    }
}
