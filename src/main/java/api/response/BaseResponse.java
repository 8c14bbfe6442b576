/*
 * Reads the code and msg fields shared by API replies; a missing code stays Integer.MIN_VALUE and
 * a missing msg becomes empty.
 */
package api.response;

import org.json.JSONObject;

import sdk.util.JsonParsable;

public class BaseResponse implements JsonParsable {
  public int code = Integer.MIN_VALUE;
  public String message;

  @Override
  public void parseJson(JSONObject jsonObject) {
    if (jsonObject == null) {
      return;
    }
    code = jsonObject.optInt("code", Integer.MIN_VALUE);
    message = jsonObject.optString("msg", "");
  }
}
