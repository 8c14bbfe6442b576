/*
 * Request type whose header appId is fixed to getAccessCodeDailySdk; its JSON body comes from the
 * inherited toJson.
 */
package app.login.request;

public class AccessCodeRequest extends ApiRequest {

	public AccessCodeRequest() {
		this.headerInfo.appId = "getAccessCodeDailySdk";
	}
}
