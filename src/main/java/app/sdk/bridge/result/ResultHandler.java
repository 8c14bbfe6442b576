/*
 * Holds one shared handler bound to the main looper and the callback for the current request, plus
 * the static resultSent flag that CallbackTask checks so at most one result reaches that callback.
 * sendFailure instead builds a failure JSON and calls the given callback directly on the caller's
 * thread.
 */
package app.sdk.bridge.result;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import app.sdk.bridge.ResultCallback;
import app.sdk.bridge.log.Logger;

/**
 * 结果回调处理器
 */
public class ResultHandler {

    /**
     * Shared by all tasks; once true, no CallbackTask delivers another result until the next request resets it.
     */
    public static volatile boolean resultSent;

    public static volatile ResultHandler instance;

    /**
     * Bound to the main looper, so posted tasks run on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public ResultCallback callback = null;

    /**
     * 直接回调失败的结果
     * @param callback 结果回调
     * @param message 失败的原因
     */
    public static void sendFailure(ResultCallback callback, String message) {

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resultCode", 1);
            jsonObject.put("resultMsg", message);
            jsonObject.put("resultData", "");
            jsonObject.put("traceId", "");
            jsonObject.put("operatorType", "CU");
            // Not posted; a callback exception is caught and logged below.
            callback.onResult(jsonObject.toString());

        } catch (Exception e) {
            Logger.log("sendLoginFail error:" + e.getMessage());
        }
    }

    public static ResultHandler getInstance() {
        if (instance == null) {
            synchronized (ResultHandler.class) {
                if (instance == null) {
                    instance = new ResultHandler();
                }
            }
        }
        return instance;
    }
}
