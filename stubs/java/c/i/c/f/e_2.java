// Stand-in for the Tencent QQ open SDK (obfuscated names as the login code calls them): called members only; not the real SDK.
package c.i.c.f;

import java.io.File;

/** Stands in for the APK channel reader: reads no channel id. */
public class e_2 {
    public static String a(File apk) {
        return null;
    }
}
