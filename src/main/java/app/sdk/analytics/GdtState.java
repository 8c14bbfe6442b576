package app.sdk.analytics;

/**
 * Unlike the others, enabled here is static. It starts true, like ToutiaoState; initAnalytics
 * turns it off when a key is missing.
 */
public class GdtState {
    public static GdtState instance;

    /**
     * 标记是否启用初始化
     */
    public static boolean enabled = true;

    public static synchronized GdtState getInstance() {
        if (instance == null) {
            instance = new GdtState();
        }
        return instance;
    }

}
