/*
 * Runtime data for requests lives in static fields, shared process-wide and readable without
 * calling getInstance.
 */
package app.sdk;

/**
 * 保存SDK运行时数据 将用于网络请求
 */
public class SdkState {
    public static SdkState instance;

    /**
     * 游戏id
     */
    public static int gameId;

    /**
     * sdk配置对象
     */
    public static SdkConfig config;

    public static synchronized SdkState getInstance() {
        if (instance == null) {
            instance = new SdkState();
        }
        return instance;
    }

}
