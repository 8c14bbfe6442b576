// Stand-in for the CMCC quick-login SDK's device-info holder: records what it is given; not the real SDK.
package c.c.a.a.b;

import android.content.Context;

public class c_2 {
    private static final c_2 instance = new c_2();
    public boolean phoneStatePermission;

    public static c_2 b() {
        return instance;
    }

    public void f(Context context, boolean hasPhoneStatePermission) {
        phoneStatePermission = hasPhoneStatePermission;
    }
}
