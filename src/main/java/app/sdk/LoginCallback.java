package app.sdk;

/**
 * 登录结果回调
 */
public interface LoginCallback {

    /**
     * 登录结果回调
     */
    void onLoginResult(LoginResult result);
}
