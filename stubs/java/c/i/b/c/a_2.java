// Stand-in for the Tencent QQ open SDK (obfuscated names as the login code calls them): called members only; not the real SDK.
package c.i.b.c;

/** Stands in for the API's OEM login settings. */
public class a_2 {
    public static boolean e;
    public static String b;
    public static String c_4;
    public static String d;
}
