/*
 * Singleton flag for the AppLog tracker. The field initializer sets enabled to false, but the
 * constructor then sets it true and logs it, so each new instance starts enabled.
 */
package app.sdk.analytics;

import sdk.util.SdkLog;

/**
 * 今日头条 初始化状态
 */
public class ToutiaoState {
    public static ToutiaoState instance;

    /**
     * 标记是否启用初始化
     */
    public boolean enabled = false;

    public ToutiaoState() {
        //默认启用
        enabled = true;
        SdkLog.log("ToutiaoAnalytics" + "isInitSuccess:" + enabled);
    }

    public static synchronized ToutiaoState getInstance() {
        if (instance == null) {
            instance = new ToutiaoState();
        }
        return instance;
    }

}
