/*
 * Reads which pay channels the server enables from the "paySwitchs" string in data.
 */
package pay.web.response;

import api.response.BaseResponse;
import org.json.JSONObject;
import sdk.util.JsonParsable;

public class PayChannelResponse extends BaseResponse  implements JsonParsable {

    public boolean wxPaySwitch = false;
    public boolean aliPaySwitch = false;
    // number of pay channels switched on
    public int paySwitchCount = 0;
    
	@Override
	public void parseJson(JSONObject json) {
		super.parseJson(json);

		try {
            JSONObject dataJson = json.getJSONObject("data");
            if (dataJson != null) {
                // Matching is by substring, so "wxpay,alipay" sets both flags and a count of 2; a
                // missing data object or key throws, leaving both flags false and the count 0.
                String paySwitchs = dataJson.getString("paySwitchs");
                if (paySwitchs.contains("wxpay")) {
                    wxPaySwitch = true;
                    paySwitchCount++;
                }
                if (paySwitchs.contains("alipay")) {
                    aliPaySwitch = true;
                    paySwitchCount++;
                }
            }
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
