// Stand-in for the QQ open SDK's MTA event-tracking wrapper (renamed): no tracking library is
// present, so it stays disabled and records the token it is given; not the real SDK.
package opensdk.connect.tracking;

import android.content.Context;

import java.lang.reflect.Method;

import opensdk.connect.auth.AppToken;

public class EventTracker {
    public static boolean enabled;
    public static Method trackMethod;
    public static Object instance;
    public static AppToken token;

    public static void init(Context context, AppToken appToken) {
        token = appToken;
    }
}
