package app.sdk;

/**
 * The game's answer to a pay: success, failure or cancel, each with a message.
 */
public interface PayCallback {
    void onPaySuccess(String msg);

    void onPayFail(String msg);

    /**
     * A cancel has its own method rather than coming through onPayFail.
     */
    void onPayCancel(String msg);
}
