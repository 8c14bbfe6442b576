// Stand-in for the Tencent QQ open SDK (obfuscated names as the login code calls them): called members only; not the real SDK.
package c.i.c.f;

import android.content.Context;

/** Stands in for the device-info holder: the model is the one stored in the "device_info_file" preferences (none read without a context). */
public class g {
    public String b;

    public void a(Context context) {
        if (context != null) {
            b = context.getSharedPreferences("device_info_file", Context.MODE_PRIVATE).getString("build_model", null);
        }
    }

    public static class b_2 {
        public static g a = new g();
    }
}
