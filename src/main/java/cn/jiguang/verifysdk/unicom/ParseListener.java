package cn.jiguang.verifysdk.unicom;

/**
 * How UnicomAuthImpl.parseResult maps and reports one flow's reply.
 */
public interface ParseListener {
    /**
     * Each flow supplies its own pair of mapped codes.
     */
    int getSuccessCode();

    int getFailCode();

    void onRawResult(String result);

    void onError(Exception e);

    void onFinish();
}
