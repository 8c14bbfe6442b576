/*
 * Parses a pay-page reply into the "mweb_url" and "body" strings of its data object.
 */
package pay.web.response;

import api.response.BaseResponse;
import org.json.JSONObject;
import sdk.util.JsonParsable;

public class PayUrlResponse extends BaseResponse  implements JsonParsable {
	
    public String body;
    public String mwebUrl;
    
	@Override
	public void parseJson(JSONObject json) {
		super.parseJson(json);

		try {
            // Without a data object this throws and both fields stay null; a missing key inside it
            // gives an empty string.
            JSONObject dataJson = json.getJSONObject("data");
            if (dataJson != null) {
                mwebUrl = dataJson.optString("mweb_url", "");
                body = dataJson.optString("body", "");
            }
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
