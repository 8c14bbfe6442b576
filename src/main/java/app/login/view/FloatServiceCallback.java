/*
 * Handles the reply to a feedback submission from FloatServiceView, dismissing the view's loading
 * dialog on both paths. A reply that parses with code 0 closes the activity. A non-zero code, an
 * unparsable body or a transport error shows the fixed submit-fail toast and leaves the page open.
 */
package app.login.view;

import api.response.BaseResponse;
import sdk.auth.ToastHelper;
import app.login.data.SdkUtils;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import sdk.util.SdkLog;
import app.auth.util.AccountUtils;

/**
 * @ClassName: FloatServiceCallback
 */
public class FloatServiceCallback implements ResponseCallback {
    public final FloatServiceView view;

    public FloatServiceCallback(FloatServiceView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(Response response) {
        AccountUtils.dismissDialog(view.loadingDialog);
        BaseResponse result = SdkUtils.fromJson(BaseResponse.class, response.body.toString());
        if (result != null && result.code == 0) {
            // Success ends the whole floating activity, not only the feedback page.
            view.activity.finish();
        }else{
            SdkLog.log("FloatServiceView_feedback fail");
            ToastHelper.showToast(view.activity, SdkUtils.getString(view.activity, "htsd_float_submit_fail"));
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        SdkLog.log("FloatServiceView_feedback error");
        AccountUtils.dismissDialog(view.loadingDialog);
        // Uses the same fixed string as a failed reply, so the user cannot tell a network error
        // from a rejected submission.
        ToastHelper.showToast(view.activity, SdkUtils.getString(view.activity, "htsd_float_submit_fail"));
    }
}
