/*
 * Public-field holder of one login outcome, passed to LoginCallback.onLoginResult.
 */
package app.sdk;

/**
 * 登录结果
 */
public class LoginResult {
    public String message;
    public Integer status;
    public int resultCode;
    public String userId;
}
