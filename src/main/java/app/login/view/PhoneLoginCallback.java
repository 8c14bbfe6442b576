/*
 * Handles the server reply to a phone-number login started from LoginMainView. A transport
 * failure, an unparsable body or a non-zero code closes the loading dialog and shows an error
 * toast. A successful reply is copied into the SDK result and saved to preferences and the login
 * record. It then reports analytics and picks the next page from the age and real-name switch
 * values.
 */
package app.login.view;

import app.auth.util.AccountUtils;
import sdk.auth.ToastHelper;
import app.login.data.SdkUtils;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import app.sdk.LoginResult;
import app.sdk.analytics.AnalyticsManager;
import com.caltetro.sdk.login.LoginActivity;
import sdk.util.SdkLog;
import sdk.util.PrefsHelper;

public class PhoneLoginCallback implements ResponseCallback {
	public final LoginMainView loginMainView;
	public final String accountName;

	@Override
	public void onFailure(Request request, Exception e) {
		LoginMainView.logTag();
		SdkLog.log("LoginMainView_sdk phone login error");
		AccountUtils.dismissDialog(loginMainView.loadingDialog);
		LoginActivity activity = loginMainView.activity;
		String message = SdkUtils.getString(activity, "htsd_login_fail");
		ToastHelper.showToast(activity, message);
	}

	@Override
	public void onSuccess(Response response) {
		AccountUtils.dismissDialog(loginMainView.loadingDialog);
		app.model.LoginResult loginResult = SdkUtils.fromJson(
				app.model.LoginResult.class, response.body.toString());
		if (loginResult != null && loginResult.code == 0) {
			// Fields map as follows: playerId to userId, timestamp to status, sign to message and
			// age to resultCode. RealNameSubmitCallback later overwrites resultCode with the
			// verified age.
			LoginResult sdkResult = new LoginResult();
			sdkResult.userId = loginResult.playerId;
            sdkResult.status = loginResult.timestamp;
            sdkResult.message = loginResult.sign;
			sdkResult.resultCode = loginResult.age;
			PrefsHelper.getInstance(loginMainView.activity).put("dorratia_account_name", this.accountName);
			PrefsHelper.getInstance(loginMainView.activity).put("dorratia_open_id",
					loginResult.playerId);
			PrefsHelper.getInstance(loginMainView.activity).put("htsd_gl_last_login_type", 1);
			PrefsHelper.getInstance(loginMainView.activity).put("dorratia_token", loginResult.token);
			PrefsHelper.getInstance(loginMainView.activity).put("dorratia_refresh_token",
					loginResult.refreshToken);
			SdkUtils.saveLoginInfo(loginMainView.activity,
					loginResult.playerId, this.accountName, "", 0, loginResult.token,
					loginResult.refreshToken, loginResult.age, loginResult.sign,
					loginResult.timestamp);
			// isRegister 1 marks a new account, so registration is reported ahead of the login
			// event.
			if (loginResult.isRegister == 1) {
				AnalyticsManager.getInstance().onRegister(loginMainView.activity,
						sdkResult.userId);
			}
			AnalyticsManager.getInstance().onLogin(loginMainView.activity);
			// An age of 0 or less with a switch other than -1 means no verified age. Switch 0
			// offers an optional prompt, and any other value forces the form with its close icon
			// hidden; for example, age 0 with switch 2 opens RealNameDialog. Switch 1 with age
			// above 0 and realNameResult 0 opens the anti-addiction page. Every other case
			// finishes login; for example, age 20 with switch -1 does.
			if (loginResult.age <= 0 && loginResult.realNameSwitchs != -1) {
				if (loginResult.realNameSwitchs == 0) {
					ToRealNameDialog toRealNameDialog = new ToRealNameDialog(
							loginMainView.activity, sdkResult);
                    loginMainView.activity.replacePage(toRealNameDialog);
				} else {
					RealNameDialog realNameDialog = new RealNameDialog(
							loginMainView.activity, sdkResult, true);
                    loginMainView.activity.replacePage(realNameDialog);
				}
			} else if (loginResult.realNameSwitchs == 1 && loginResult.age > 0
					&& loginResult.realNameResult == 0) {
				AntiAddictionView antiAddictionView = new AntiAddictionView(
						loginMainView.activity);
                loginMainView.activity.replacePage(antiAddictionView);
			} else {
                loginMainView.activity.switchAccount(sdkResult);
			}
		} else {
			SdkLog.log("LoginMainView_sdk phone login fail");
			LoginActivity loginActivity = loginMainView.activity;
			
			String message;
			// A parsed reply supplies its own server message. Only an unparsable body falls back
			// to the generic string.
			if(loginResult != null){
				message = loginResult.message;
			}else{
				message = SdkUtils.getString(loginActivity, "htsd_login_fail");
			}
			
			ToastHelper.showToast(loginActivity, message);
		}
	}

	public PhoneLoginCallback(LoginMainView loginMainView, String accountName) {
		this.loginMainView = loginMainView;
		this.accountName = accountName;
	}

}
