package app.sdk.analytics;

/**
 * enabled starts true, like ToutiaoState; initAnalytics turns it off when the app key is missing.
 * loginTime is shared and used for the session length when exiting.
 */
public class ReyunState {
    public static ReyunState instance;

    public static long loginTime;

    /**
     * 标记是否启用初始化
     */
    public boolean enabled = true;

    public static synchronized ReyunState getInstance() {
        if (instance == null) {
            instance = new ReyunState();
        }
        return instance;
    }
}
