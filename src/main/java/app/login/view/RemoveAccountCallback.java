/*
 * Handles the reply to the account-destroy request sent by RemoveAccountDialog; the loading dialog
 * is closed on every outcome. Only a parsed reply with code 0 removes the account. It clears login
 * state, deletes the stored account by open id, removes the floating view, signals session expiry
 * to the host config and finishes the activity. Any other reply shows a removal-failure toast.
 */
package app.login.view;

import app.auth.util.AccountUtils;
import app.floating.FloatManager;
import app.h5.bridge.H5SessionHandler;
import app.login.data.SdkUtils;
import sdk.auth.ToastHelper;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import api.response.BaseResponse;
import app.sdk.SdkState;
import com.caltetro.sdk.login.FloatMangerActivity;
import sdk.util.SdkLog;

public class RemoveAccountCallback implements ResponseCallback {
	public final RemoveAccountDialog dialog;

	@Override
	public void onFailure(Request request, Exception e) {
		SdkLog.log("RemoveAccountView_remove account error");
		AccountUtils.dismissDialog(this.dialog.loadingDialog);
		FloatMangerActivity activity = this.dialog.activity;
		ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_float_remove_fail"));
	}

	@Override
	public void onSuccess(Response response) {
		AccountUtils.dismissDialog(this.dialog.loadingDialog);
		BaseResponse baseResponse = SdkUtils.fromJson(BaseResponse.class, response.body.toString());
		if (baseResponse != null && baseResponse.code == 0) {
			SdkUtils.clearLoginState(this.dialog.activity);
			SdkUtils.removeAccount(this.dialog.activity, this.dialog.openId);
			FloatManager.getInstance().removeFloatView();
            ((H5SessionHandler)SdkState.config).onSessionExpired();
			this.dialog.activity.finish();
		} else {
			SdkLog.log("RemoveAccountView_remove account fail");
			FloatMangerActivity activity = this.dialog.activity;
			ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_float_remove_fail"));
		}
	}

	public RemoveAccountCallback(RemoveAccountDialog removeAccountDialog) {
		this.dialog = removeAccountDialog;
	}

}
