// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) context holder: records the context it is given; not the real SDK.
package b.a.a.a.b.h;

import android.content.Context;

public class c_2 {
    public static Context a;

    public static void c(Context context) {
        a = context;
    }
}
