/*
 * Reads uuid and img from the response's data object after the base fields; missing keys give
 * empty strings, and a missing data object is logged and leaves both null.
 */
package app.model;

import api.response.BaseResponse;
import sdk.util.JsonParsable;

import org.json.JSONObject;

public class GuestLoginResult extends BaseResponse implements JsonParsable {
    public String uuid;
    public String img;
    @Override
    public void parseJson(JSONObject obj) {
        super.parseJson(obj);
        try{
            JSONObject data = obj.getJSONObject("data");
            if (data != null){
                uuid = data.optString("uuid", "");
                img = data.optString("img", "");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
