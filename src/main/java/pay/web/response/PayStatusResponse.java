/*
 * Holds an order's payment status parsed from a server reply.
 */
package pay.web.response;

import api.response.BaseResponse;
import org.json.JSONObject;
import sdk.util.JsonParsable;

public class PayStatusResponse extends BaseResponse  implements JsonParsable {
    public int payStatus = 0; //1支付成功
	
    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        try {
            // Read from "data" itself; if missing or non-numeric it stays 0.
            payStatus = json.optInt("data", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
