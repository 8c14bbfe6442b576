// Stand-in for the QQ open SDK's ServerSetting (renamed): no environment switch, so the default
// URL is kept; not the real SDK.
package opensdk.core.utils;

import android.content.Context;

public class ServerSettings {
    public static ServerSettings instance;

    public static synchronized ServerSettings getInstance() {
        if (instance == null) {
            instance = new ServerSettings();
        }
        return instance;
    }

    public String getUrl(Context context, String defaultUrl) {
        return defaultUrl;
    }
}
