/*
 * Request body data: ApiRequest.toJson sends attachment as attach and fieldData's entries as the
 * fieldData object.
 */
package app.login.request;

import java.util.HashMap;
import java.util.Map;

public class RequestContent {
	
	public String attachment = "test"; 	//附加信息
	public Map<String, Object> fieldData = new HashMap<String, Object>();
}
