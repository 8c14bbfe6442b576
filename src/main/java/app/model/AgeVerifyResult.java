package app.model;

import api.response.BaseResponse;
import sdk.util.JsonParsable;

import org.json.JSONObject;

public class AgeVerifyResult extends BaseResponse implements JsonParsable {

    public int age;
    public int realNameResult;

    @Override
    public void parseJson(JSONObject obj) {
        super.parseJson(obj);
        try{
            // A missing "data" throws here and leaves age and realNameResult at 0.
            JSONObject obj2 = obj.getJSONObject("data");
            if (obj2 != null){
                // Absent age defaults to 0 here, while LoginResult uses -1.
                age = obj2.optInt("age", 0);
                realNameResult = obj2.optInt("realNameResult", 1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
