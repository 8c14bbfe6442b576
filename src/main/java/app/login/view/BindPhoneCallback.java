/*
 * Handles the reply to the bind request. It first dismisses the wait dialog, then parses the body
 * as LoginResult. Code 0 marks the locally saved account for the stored open_id as phone-bound,
 * shows the server message and finishes the activity. Any other code or an unparsable body shows
 * the server message or a fallback string, and a transport failure shows the fallback.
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

//绑定手机号,回调方法
public class BindPhoneCallback implements ResponseCallback {
    public final AccountBindPhoneView view;

    public BindPhoneCallback(AccountBindPhoneView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(Response resp) {
        AccountUtils.dismissDialog(view.loadingDialog);
        BaseResponse response = SdkUtils.fromJson(LoginResult.class, resp.body.toString());
        SdkLog.log("AccountBindPhoneView_"
                + "sdk bind phone response,responseContent is " + resp.body);
        // A null parse result counts as failure, the same as a non-zero code.
        if (null != response && response.code == 0) {
            SdkLog.log("AccountBindPhoneView_" + "sdk account bind phone success");
            String openId = (String) PrefsHelper.getInstance(view.activity).get("dorratia_open_id", "");
            AccountInfo info = SdkUtils.getAccountInfo(view.activity,openId);
            // Written back so later reads of the saved account see the phone as bound.
            info.bindPhone = 1;
            SdkUtils.saveAccountInfo(view.activity,info);
            ToastHelper.showToast(view.activity, response.message);
            view.activity.finish();
        } else {
            SdkLog.log("AccountBindPhoneView_"
                    + "sdk account bind phone fail");
            // Falls back to the resource string when there is no parsed response to take a message
            // from.
            ToastHelper.showToast(view.activity, null != response ? response.message : SdkUtils.getString(view.activity, "htsd_account_bindphone_fail"));
        }
    }

    @Override
    public void onFailure(Request req, Exception e) {
        SdkLog.log("AccountBindPhoneView_" + "sdk account bind phone error");
        AccountUtils.dismissDialog(view.loadingDialog);
        ToastHelper.showToast(view.activity, SdkUtils.getString(view.activity, "htsd_account_bindphone_fail"));
    }

}
