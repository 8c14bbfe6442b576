/*
 * Handles the reply to a password change request. Both outcomes first dismiss the view's wait
 * dialog. Code 0 replaces the password in the locally saved AccountInfo for the stored open_id
 * with newPassword and finishes the activity without a toast, while any other code, an unparsable
 * body or a transport failure shows the server message or a fallback string.
 */
package app.login.view;

import app.auth.util.AccountUtils;
import api.response.BaseResponse;
import sdk.auth.ToastHelper;
import app.login.data.SdkUtils;
import app.model.AccountInfo;
import app.model.LoginResult;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;

import sdk.util.SdkLog;
import sdk.util.PrefsHelper;

//ChangePasswordCallback变更密码回调方法
public class ChangePasswordCallback implements ResponseCallback {
    //ChangePasswordView
    public final ChangePasswordView view;
    /**
     * The value saved locally on success, taken from the request rather than from the reply.
     */
    public final String newPassword;

    public ChangePasswordCallback(ChangePasswordView view, String newPassword) {
        this.view = view;
        this.newPassword = newPassword;
    }

    @Override
    public void onSuccess(Response resp) {
        AccountUtils.dismissDialog(view.loadingDialog);
        //获取resp
        BaseResponse response = SdkUtils.fromJson(LoginResult.class, resp.body.toString());
        SdkLog.log("AccountRegisterView_"
                + "sdk change psw response,responseContent is " + resp.body);
        // A null parse result counts as failure, the same as a non-zero code.
        if (null != response && response.code == 0) {
            SdkLog.log("AccountRegisterView_" + "sdk account change psw success");
            //获取open_id并更新本地保存的密码
            String openId = (String) PrefsHelper.getInstance(view.activity).get("dorratia_open_id", "");
            AccountInfo info = SdkUtils.getAccountInfo(view.activity, openId);
            // Keeps the saved credentials in line with the server after the change.
            info.password = newPassword;
            SdkUtils.saveAccountInfo(view.activity, info);
            view.activity.finish();
        } else {
            SdkLog.log("AccountRegisterView_"
                    + "sdk account change psw fail");
            ToastHelper.showToast(view.activity, null != response ? response.message : SdkUtils.getString(view.activity, "htsd_account_changepassword_fail"));
        }
    }

    @Override
    public void onFailure(Request req, Exception e) {
        SdkLog.log("AccountRegisterView_" + "sdk account change psw error");
        AccountUtils.dismissDialog(view.loadingDialog);
        ToastHelper.showToast(view.activity, SdkUtils.getString(view.activity, "htsd_account_changepassword_fail"));
    }
}
