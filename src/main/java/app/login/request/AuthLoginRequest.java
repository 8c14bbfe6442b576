/*
 * Request type whose header appId is fixed to authLoginUrl; its JSON body comes from the inherited
 * toJson.
 */
package app.login.request;

public class AuthLoginRequest extends ApiRequest{

	public AuthLoginRequest() {
		this.headerInfo.appId = "authLoginUrl";
	}
}
