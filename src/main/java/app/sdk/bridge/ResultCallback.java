package app.sdk.bridge;

/**
 * Receives the outcome of a request as one JSON string.
 */
public interface ResultCallback
{

    /**
     * 获取结果
     * @param resultJson 结果的 JSON 字符串
     */
    void onResult(String resultJson);
}
