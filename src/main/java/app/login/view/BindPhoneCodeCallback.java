/*
 * Handles the reply to the request for a verification code. On code 0 it only logs and leaves the
 * countdown running; a non-zero code, an unparsable body or a transport failure cancels the timer,
 * restores the button label, re-enables the button and shows a failure toast.
 */
package app.login.view;

import api.response.BaseResponse;
import sdk.auth.ToastHelper;
import app.login.data.SdkUtils;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;

import sdk.util.SdkLog;

//绑定手机验证码获取,回调方法
public class BindPhoneCodeCallback implements ResponseCallback {
    public final AccountBindPhoneView view;

    public BindPhoneCodeCallback(AccountBindPhoneView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(Response resp) {
        BaseResponse response = SdkUtils.fromJson(BaseResponse.class, resp.body.toString());

        if (null != response && response.code == 0) {
            SdkLog.log("AccountBindPhoneView_" + "sdk get phone code success");
        } else {
            SdkLog.log("AccountBindPhoneView_"
                    + "sdk get phone code fail");
            // The label is set by hand because a cancelled CountDownTimer does not call onFinish.
            view.getCodeButton.setText(SdkUtils.getString(view.activity, "htsd_get_phonecode"));
            view.countDownTimer.cancel();
            view.getCodeButton.setClickable(true);
            ToastHelper.showToast(view.activity, SdkUtils.getString(view.activity, "htsd_get_phonecode_fail"));
        }
    }

    @Override
    public void onFailure(Request req, Exception e) {
        SdkLog.log("AccountBindPhoneView_" + "sdk get phone code error");
        ToastHelper.showToast(view.activity, SdkUtils.getString(view.activity, "htsd_get_phonecode_fail"));
        // Cancelled before the button is restored so no later tick disables it again.
        view.countDownTimer.cancel();
        view.getCodeButton.setText(SdkUtils.getString(view.activity, "htsd_get_phonecode"));
        view.getCodeButton.setClickable(true);
    }

}
