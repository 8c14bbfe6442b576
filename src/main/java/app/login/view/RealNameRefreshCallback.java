/*
 * Resumes a real-name submission that failed because its token had expired. A successful refresh
 * resubmits the same name and card through the dialog. A failed refresh hides the loading dialog,
 * tells the user to log in again and clears the stored login state.
 */
package app.login.view;

import app.auth.util.AccountUtils;
import sdk.auth.TokenRefreshListener;
import sdk.auth.ToastHelper;
import app.login.data.SdkUtils;
import com.caltetro.sdk.login.LoginActivity;
import sdk.util.SdkLog;

public class RealNameRefreshCallback implements TokenRefreshListener {
	public final RealNameSubmitCallback submitCallback;

	@Override
	public void onFailure() {
		AccountUtils.dismissDialog(this.submitCallback.dialog.loadingDialog);
		SdkLog.log("RealNameView_realname fail");
		LoginActivity activity = this.submitCallback.dialog.activity;
		ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_login_tip"));
		SdkUtils.clearLoginState(this.submitCallback.dialog.activity);
	}

	public RealNameRefreshCallback(RealNameSubmitCallback realNameSubmitCallback) {
		this.submitCallback = realNameSubmitCallback;
	}

	@Override
	public void onSuccess() {
		RealNameSubmitCallback callback = this.submitCallback;
		callback.dialog.submitRealName(callback.realName, callback.idCard);
	}
}
