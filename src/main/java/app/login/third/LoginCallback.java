/*
 * Single method the login managers use to report a third-party login outcome.
 */
package app.login.third;

public interface LoginCallback {
    void onThirdPartyResult(boolean success, String thirdUserId, String token, String thirdField);
}
