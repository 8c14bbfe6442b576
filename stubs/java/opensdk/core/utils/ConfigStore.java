// Stand-in for the QQ open SDK's OpenConfig (renamed): holds no downloaded config, so every key
// reads 0; not the real SDK.
package opensdk.core.utils;

import android.content.Context;

public class ConfigStore {
    public final String appId;

    public ConfigStore(String appId) {
        this.appId = appId;
    }

    public static ConfigStore getInstance(Context context, String appId) {
        return new ConfigStore(appId);
    }

    public int getInt(String key) {
        return 0;
    }
}
