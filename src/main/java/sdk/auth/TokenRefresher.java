/*
 * Renews the signed-in account's tokens. The stored refresh token is wrapped in a body, given the
 * shared device fields by RequestSigner, and posted. The reply is parsed into a TokenResponse, and
 * the new pair is written into the AccountInfo saved under the stored open id. Every branch of the
 * reply handler ends in one call to the listener.
 */
package sdk.auth;

import android.app.Activity;

import org.json.JSONObject;

import api.response.TokenResponse;
import app.auth.util.AccountUtils;
import app.login.data.SdkUtils;
import app.model.AccountInfo;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import sdk.util.SdkLog;
import sdk.util.PrefsHelper;

/**
 * Exchanges the stored refresh token for a new token pair.
 */
public class TokenRefresher {
  /**
   * Requests new tokens and stores them in the account of the saved open id.
   *
   * @param refreshActivity activity used for the preferences and the request
   */

  public static void refreshToken(final Activity refreshActivity, final TokenRefreshListener listener) {
    // If no refresh token is stored, the request still goes out, carrying an empty string.
    String refreshToken = (String) PrefsHelper.getInstance(refreshActivity).get("dorratia_refresh_token", "");
    JSONObject postData = RequestSigner.getInstance(refreshActivity).sign(buildRequestData(refreshToken));
    AccountUtils.sendRequest(refreshActivity,
            "https://api.sdk.example/token/refreshToken",
            postData.toString(),
            new ResponseCallback() {
              @Override
              public void onFailure(Request request, Exception e) {
                listener.onFailure();
              }

              @Override
              public void onSuccess(Response response) {
                TokenResponse tokenResponse = SdkUtils.fromJson(TokenResponse.class, response.body);
                // A reply without a code keeps Integer.MIN_VALUE and so fails too; only code 0
                // counts as success.
                if (tokenResponse == null || tokenResponse.code != 0) {
                  listener.onFailure();
                  return;
                }
                SdkLog.log("RefreshToken_get token success");
                // If no account is saved for that open id, the new tokens are dropped and the
                // refresh reports failure.
                AccountInfo accountInfo = SdkUtils.getAccountInfo(refreshActivity, (String) PrefsHelper.getInstance(refreshActivity).get("dorratia_open_id", ""));
                if (accountInfo != null) {
                  accountInfo.refreshToken = tokenResponse.refreshToken;
                  accountInfo.token = tokenResponse.token;
                  SdkUtils.saveAccountPrefs(refreshActivity, accountInfo);
                  SdkUtils.saveAccountInfo(refreshActivity, accountInfo);
                  listener.onSuccess();
                } else {
                  listener.onFailure();
                }
              }
            });

  }


  /**
   * The object is created before the put, so a failing put still returns an empty object rather
   * than null.
   */
  private static JSONObject buildRequestData(String refreshToken) {
    JSONObject jsonobj = null;
    try {
      jsonobj = new JSONObject();
      jsonobj.put("refreshToken", refreshToken);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return jsonobj;
  }

}
