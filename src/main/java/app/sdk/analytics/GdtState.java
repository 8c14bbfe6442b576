package app.sdk.analytics;

/**
 * Unlike the others, enabled here is static, and it starts false, so GDT stays off unless
 * something sets it.
 */
public class GdtState {
    public static GdtState instance;

    /**
     * 标记是否启用初始化
     */
    public static boolean enabled = false;

    public static synchronized GdtState getInstance() {
        if (instance == null) {
            instance = new GdtState();
        }
        return instance;
    }

}
