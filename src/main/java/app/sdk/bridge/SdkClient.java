/*
 * Keeps one process-wide client holding the context and credentials from init, and forwards login
 * and token requests to the ResultDispatcher singleton with that context. Login failures are
 * logged and answered by a FailureTask posted to the main-thread handler; requestToken lets
 * exceptions reach its caller.
 */
package app.sdk.bridge;

import android.content.Context;

import app.sdk.bridge.log.Logger;
import app.sdk.bridge.result.FailureTask;
import app.sdk.bridge.result.ResultDispatcher;
import app.sdk.bridge.result.ResultHandler;

/**
 * sdk 客户端功能类
 */
public class SdkClient {


    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public volatile static SdkClient instance;
    public Context context;
    public String appId;
    public String appSecret;





    /**
     * 单例类
     * @return SdkClient
     */
    public static SdkClient getInstance() {
        if (instance == null) {
            synchronized (SdkClient.class) {
                if (instance == null) {
                    instance = new SdkClient();
                }
            }
        }
        return instance;
    }

    /**
     * sdk 请求
     * @param type sdk 需要打开的类型
     */
    public void requestLogin(int type, ResultCallback callback) {
        try {
            ResultDispatcher.getInstance().request(this.context, type, 1, callback);
        } catch(Exception e) {
            Logger.log(e.getMessage());
            ResultHandler handler = ResultHandler.getInstance();
            handler.mainHandler.post(new FailureTask(handler, "sdk异常"));
        }
    }

    public void requestToken(int timeout, int type, ResultCallback callback) {
        // Here the timeout is passed second and the type third, unlike requestLogin, which passes
        // type then 1.
        ResultDispatcher.getInstance().request(this.context, timeout, type, callback);
    }

    public void init(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void setLogEnable(Boolean enable) {
        Logger.enabled = enable;
    }

}
