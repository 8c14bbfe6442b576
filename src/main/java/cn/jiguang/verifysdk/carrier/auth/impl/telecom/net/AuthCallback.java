package cn.jiguang.verifysdk.carrier.auth.impl.telecom.net;

/**
 * Outcome of a telecom pre-auth request.
 */
public interface AuthCallback {
    void onResult(int code, String token, String msg, String operator);

    /**
     * A failure carries only a code and a message, with no token or operator.
     */
    void onFail(int code, String msg);
}
