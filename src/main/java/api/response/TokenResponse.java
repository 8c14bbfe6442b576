/*
 * Adds the token and refreshToken values found under the reply's data object to the base code and
 * msg parsing. Any exception there is printed and swallowed, which leaves both token fields null.
 */
package api.response;

import org.json.JSONObject;

import sdk.util.JsonParsable;

public class TokenResponse extends BaseResponse implements JsonParsable {
  public String token;
  public String refreshToken;

  @Override
  public void parseJson(JSONObject root) {
    super.parseJson(root);
    try {
      JSONObject data = root.getJSONObject("data");
      if (data == null) {
        return;
      }
      token = data.optString("token", "");
      refreshToken = data.optString("refreshToken", "");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
