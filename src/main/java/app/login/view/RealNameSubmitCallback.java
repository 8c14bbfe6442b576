/*
 * Handles the reply to a real-name submission and keeps the name and card so the request can be
 * repeated. Code 0 stores the verified age on the login result and the saved account record, then
 * opens the anti-addiction page or finishes login. Code 110 starts a token refresh whose callback
 * resubmits. Any other reply shows the server message or a generic failure.
 */
package app.login.view;

import app.auth.util.AccountUtils;
import sdk.auth.TokenRefresher;
import sdk.auth.ToastHelper;
import app.login.data.SdkUtils;
import app.model.AccountInfo;
import app.model.AgeVerifyResult;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import com.caltetro.sdk.login.LoginActivity;
import sdk.util.SdkLog;
import sdk.util.PrefsHelper;

public class RealNameSubmitCallback implements ResponseCallback {
	public final RealNameDialog dialog;
	public final String realName;
	public final String idCard;

	@Override
	public void onFailure(Request request, Exception e) {
		SdkLog.log("RealNameView_real error");
		AccountUtils.dismissDialog(this.dialog.loadingDialog);
		LoginActivity activity = this.dialog.activity;
		ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_reanlname_fail"));
	}

	@Override
	public void onSuccess(Response response) {
		AgeVerifyResult result = SdkUtils
				.fromJson(AgeVerifyResult.class, response.body.toString());
		
		if(result != null && result.code == 0) {
			// The loading dialog is closed here and in the failure branches but not for code 110,
			// so it stays up across the refresh and retry.
			AccountUtils.dismissDialog(this.dialog.loadingDialog);
			SdkLog.log("RealNameView_realname success");
			this.dialog.loginInfo.resultCode = result.age;
			LoginActivity activity = this.dialog.activity;
			// The saved record is found by the open id stored at login. If none exists, only the
			// in-memory result gets the age.
			AccountInfo accountInfo = SdkUtils.getAccountInfo(activity,
					(String) PrefsHelper.getInstance(activity).get("dorratia_open_id", ""));
			if(accountInfo != null) {
				accountInfo.age = result.age;
				SdkUtils.saveAccountInfo(this.dialog.activity, accountInfo);
			}

			// Only the mandatory form can route here. For example, hideDelete true, age 16 and
			// realNameResult 0 open the anti-addiction page, while the same reply to an optional
			// form finishes login.
			if(this.dialog.hideDelete && result.age > 0 && result.realNameResult == 0) {
				AntiAddictionView antiAddictionView = new AntiAddictionView(this.dialog.activity);
				this.dialog.activity.replacePage(antiAddictionView);
			} else {
				this.dialog.activity.switchAccount(this.dialog.loginInfo);
			}
		} else if(result != null && result.code == 110) {
			SdkLog.log("RealNameView_token invalid,refresh token");
			TokenRefresher.refreshToken(this.dialog.activity, new RealNameRefreshCallback(this));
		} else {
			SdkLog.log("RealNameView_realname fail");
			AccountUtils.dismissDialog(this.dialog.loadingDialog);
			LoginActivity activity = this.dialog.activity;

			String message;
			if(result != null) {
				message = result.message;
			} else {
				message = SdkUtils.getString(activity, "htsd_reanlname_fail");
			}
			
			ToastHelper.showToast(activity, message);
		}
	}

	public RealNameSubmitCallback(RealNameDialog realNameDialog, String realName, String idCard) {
		this.dialog = realNameDialog;
		this.realName = realName;
		this.idCard = idCard;
	}
}
