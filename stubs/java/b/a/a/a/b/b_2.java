// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) core: holds the context, credentials and trace logger it is given, and delivers results; not the real SDK.
package b.a.a.a.b;

import android.content.Context;
import android.util.Log;

public class b_2 {
    private static final b_2 instance = new b_2();
    public static Context d;
    public static String b_4;
    public static String c_4;
    public static e_2 e;

    public static b_2 a() {
        return instance;
    }

    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void c(Object request, String resultJson, d_2 listener) {
        listener.onResult(resultJson);
    }
}
