// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) trace ids and client info; not the real SDK.
package b.a.a.a.b.i;

import android.content.Context;

import java.util.UUID;

public class c_2 {
    public static String a() {
        return UUID.randomUUID().toString();
    }

    public static String b(Context context) {
        return context.getPackageName();
    }
}
