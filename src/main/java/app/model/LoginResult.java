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
            // A missing "data" throws here; the exception is printed and every field keeps its
            // Java default.
            JSONObject obj2 = obj.getJSONObject("data");
            if (obj2 != null){
                playerId = obj2.optString("playerId", "");
                token = obj2.optString("token", "");
                refreshToken = obj2.optString("refreshToken", "");
                realNameSwitchs = obj2.optInt("realNameSwitchs", 0);
                // Boxed field, but optInt always gives a value, so it is never null after a
                // successful parse.
                timestamp = obj2.optInt("timestamp", 0);
                // -1 marks an absent age, unlike AgeVerifyResult, which defaults to 0.
                age = obj2.optInt("age", -1);
                sign = obj2.optString("sign", "");
                obj2.optString("nickName", "");
                account = obj2.optString("account", "");
                password = obj2.optString("password", "");
                // Absent realNameResult defaults to 1, not 0.
                realNameResult = obj2.optInt("realNameResult", 1);
                isRegister = obj2.optInt("isRegister", 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
