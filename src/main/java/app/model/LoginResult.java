/*
 * Login response model that copies the session, account and real-name fields from the response's
 * data object after BaseResponse parses the common fields.
 */
package app.model;

import api.response.BaseResponse;
import sdk.util.JsonParsable;

import org.json.JSONObject;

public class LoginResult extends BaseResponse implements JsonParsable {
    public String playerId;
    public String token;
    public String refreshToken;
    public Integer timestamp;
    public String sign;
    public int age;
    public int realNameSwitchs;
    public int realNameResult;
    public String account;
    public String password;
    public int isRegister;

    @Override
    public void parseJson(JSONObject obj) {
        super.parseJson(obj);
        try{
            // getJSONObject throws when data is absent or is not an object; the catch logs it, and
            // every field keeps its Java default (null for objects and timestamp, 0 for ints).
            JSONObject data = obj.getJSONObject("data");
            if (data != null){
                playerId = data.optString("playerId", "");
                token = data.optString("token", "");
                refreshToken = data.optString("refreshToken", "");
                realNameSwitchs = data.optInt("realNameSwitchs", 0);
                timestamp = data.optInt("timestamp", 0);
                // Here age defaults to -1, unlike the 0 used in AgeVerifyResult, so an absent age
                // can be told apart from zero.
                age = data.optInt("age", -1);
                sign = data.optString("sign", "");
                data.optString("nickName", "");
                account = data.optString("account", "");
                password = data.optString("password", "");
                realNameResult = data.optInt("realNameResult", 1);
                isRegister = data.optInt("isRegister", 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
