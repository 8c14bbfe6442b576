/*
 * Handles the fast-login reply for LoginView and first dismisses the view's loading dialog. When
 * the reply parses with code 0, it builds a OneKeyLoginView from the result and passes it to the
 * activity's pushPage. Otherwise it shows the server message if the body parsed, or a fixed
 * login-fail string if parsing or the transport failed.
 */
package app.login.view;

import sdk.auth.ToastHelper;
import app.login.data.SdkUtils;
import app.model.LoginResult;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import sdk.util.SdkLog;
import app.auth.util.AccountUtils;

/**
 * @ClassName: LoginMainCallback
 */
public class LoginMainCallback implements ResponseCallback {
    public final LoginView view;

    public LoginMainCallback(LoginView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(Response response) {
        AccountUtils.dismissDialog(view.dialog);
        LoginResult result = SdkUtils.fromJson(LoginResult.class, response.body.toString());
        // 响应内容含 token，不写入日志
        SdkLog.log("LoginMainView_sdk fast login response");
        if (result != null && result.code == 0) {
            SdkLog.log("LoginMainView_sdk fast login success");
            //显示一键登录界面
            OneKeyLoginView oneKeyLoginView = new OneKeyLoginView(view.activity, result);
            // The parsed result goes to the new page as is; nothing is written to preferences in
            // this callback.
            view.activity.pushPage(oneKeyLoginView);
        }else{
            SdkLog.log("LoginMainView_sdk fast login fail");
            // The server message is preferred when the body parsed; the resource string covers a
            // null parse result.
            ToastHelper.showToast(view.activity, result != null ? result.message : SdkUtils.getString(view.activity, "htsd_login_fail"));
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        SdkLog.log("LoginMainView_sdk fast login error");
        AccountUtils.dismissDialog(view.dialog);
        // A transport failure carries no server message, so only the fixed login-fail string is
        // shown.
        ToastHelper.showToast(view.activity, SdkUtils.getString(view.activity, "htsd_login_fail"));
    }
}
