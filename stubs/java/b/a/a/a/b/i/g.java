// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) network parameter of the pre-API-21 path: the active network's type name; not the real SDK.
package b.a.a.a.b.i;

import android.content.Context;

public class g {
    public static String a(Context context) {
        return f_2.d(context);
    }
}
