/*
 * Handles the answer to the SMS code request started by LoginMainView. It expects the view's
 * codeTimer to be set before the request goes out. A rejected answer (no parse or a non-zero code)
 * and a network failure both cancel the countdown and restore the button. Only a rejection also
 * reloads the captcha and clears its input.
 */
package app.login.view;

import api.response.BaseResponse;
import sdk.auth.ToastHelper;
import app.login.data.SdkUtils;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import sdk.util.SdkLog;

public class PhoneCodeCallback implements ResponseCallback {
    public final LoginMainView view;

    public PhoneCodeCallback(LoginMainView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(Response response) {
        BaseResponse result = SdkUtils.fromJson(BaseResponse.class, response.body.toString());
        // An unparsable body and a non-zero code are treated alike.
        if (result == null || result.code != 0) {
            LoginMainView.logTag();
            SdkLog.log("LoginMainView_sdk get phone code fail");
            view.getCodeButton.setText(SdkUtils.getString(this.view.activity, "htsd_get_phonecode"));
            view.codeTimer.cancel();
            // Loads a new image and uuid and clears the typed answer, so the next request pairs
            // fresh values.
            LoginMainView.refreshCaptcha(this.view);
            this.view.captchaInput.setText("");
            view.getCodeButton.setClickable(true);
            ToastHelper.showToast(this.view.activity, SdkUtils.getString(this.view.activity, "htsd_get_phonecode_fail"));
            return;
        }
        LoginMainView.logTag();
        SdkLog.log("LoginMainView_sdk get phone code success");
    }

    /**
     * A network failure keeps the current captcha and its typed answer, unlike a rejection.
     */
    @Override
    public void onFailure(Request request, Exception exception) {
        LoginMainView.logTag();
        SdkLog.log("LoginMainView_sdk get phone code error");
        ToastHelper.showToast(this.view.activity, SdkUtils.getString(this.view.activity, "htsd_get_phonecode_fail"));
        this.view.codeTimer.cancel();
        view.getCodeButton.setText(SdkUtils.getString(this.view.activity, "htsd_get_phonecode"));
        view.getCodeButton.setClickable(true);
    }
}
