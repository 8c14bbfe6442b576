/*
 * Reads age and realNameResult from the response's data object after BaseResponse parses the
 * common fields; missing keys give 0 and 1, and a missing data object is logged and leaves both at
 * 0.
 */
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
            JSONObject data = obj.getJSONObject("data");
            if (data != null){
                age = data.optInt("age", 0);
                realNameResult = data.optInt("realNameResult", 1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
