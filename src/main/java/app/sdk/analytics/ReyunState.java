package app.sdk.analytics;

/**
 * enabled starts false; loginTime is shared and used for the session length when exiting.
 */
public class ReyunState {
    public static ReyunState instance;

    public static long loginTime;

    /**
     * 标记是否启用初始化
     */
    public boolean enabled = false;

    public static synchronized ReyunState getInstance() {
        if (instance == null) {
            instance = new ReyunState();
        }
        return instance;
    }
}
