/*
 * Request header values; ApiRequest.toJson reads each declared field through a get-prefixed
 * getter, so any added field needs a matching getter.
 */
package app.login.request;

public class HeaderInfo {

	public String appId; 		// 应用ID
	public String timestamp; 	// 时间戳(请求发起时间)

	public String getAppId() {
		return appId;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
