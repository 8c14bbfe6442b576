/*
 * Handles the server reply to an automatic login of an account already stored on the device and
 * held by AutoLoginView. Each callback first checks the view's accountChanged flag and drops the
 * reply once it is set. On a zero code the stored account is saved again with login type 0, and
 * its user id goes to analytics. The same age and real-name routing as a manual login then chooses
 * between switchAccount and a follow-up view. Code 110 starts a token refresh that retries the
 * login, and any other failure falls back to LoginMainView.
 */
package app.login.view;

import app.login.data.SdkUtils;
import app.model.LoginResult;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import app.sdk.analytics.AnalyticsManager;
import sdk.auth.TokenRefreshListener;
import sdk.auth.TokenRefresher;
import sdk.auth.ToastHelper;
import ui.privacy.BaseDialog;
import com.caltetro.sdk.login.LoginActivity;
import sdk.util.SdkLog;
import sdk.util.PrefsHelper;

/**
 * 自动登录回调接口实现类
 */
public class AutoLoginCallback  implements ResponseCallback {
    /**
     * Shared with the view: its accountInfo is read to build the result and is replaced after a
     * token refresh, and its accountChanged flag stops all handling here.
     */
    public final AutoLoginView view;

    public AutoLoginCallback(AutoLoginView view) {
        this.view = view;
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // Once accountChanged is set, the reply is dropped, so this callback cannot replace
        // whichever page is now showing.
        if (view.accountChanged) {
            // 自动登录已结束
            return;
        }
        SdkLog.log("OutoLoginView_sdk login error");
        LoginActivity activity = view.activity;
        ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_login_fail"));
        // Unlike the manual login, a failed automatic login always moves the user on to
        // LoginMainView.
        BaseDialog nextDialog = new LoginMainView(view.activity);
        view.activity.replacePage(nextDialog);

    }

    @Override
    public void onSuccess(Response response) {
        if (view.accountChanged) {
            // 自动登录已结束
            return;
        }

        LoginResult loginData = SdkUtils.fromJson(LoginResult.class, response.body.toString());
        BaseDialog nextDialog = null;
        if (loginData != null && loginData.code == 0) {
            SdkLog.log("OutoLoginView_auto sdk login success");
            //登录成功需先将登录信息保存到本地

            app.sdk.LoginResult result = new app.sdk.LoginResult();
            // The result is built from the stored account rather than the response; only the code,
            // age and real-name fields are read from the server reply.
            result.userId = view.accountInfo.openId;
            result.status = view.accountInfo.timestamp;
            result.message = view.accountInfo.sign;
            result.resultCode = view.accountInfo.age;
            // Writes login type 0, whereas the manual and one-key paths write 1.
            PrefsHelper.getInstance(view.activity).put("htsd_gl_last_login_type", 0);
            SdkUtils.saveAccountInfo(view.activity, view.accountInfo);
            // The age from the response is saved in place of the stored one; every other field is
            // written back from accountInfo.
            SdkUtils.saveLoginInfo(
                    view.activity,
                    view.accountInfo.openId,
                    view.accountInfo.name,
                    view.accountInfo.password,
                    view.accountInfo.accountType,
                    view.accountInfo.token,
                    view.accountInfo.refreshToken,
                    loginData.age,
                    view.accountInfo.sign,
                    view.accountInfo.timestamp);
            // 上报用户ID，不管有没有实名认证均需要走这步
            AnalyticsManager.getInstance().setUserId(result.userId);
            // 已经填写过实名认证 || 开关关闭 || 切换账号
            if ((loginData.age > 0 || loginData.realNameSwitchs == -1)
                    && loginData.realNameSwitchs != 1) {
                view.activity.switchAccount(result);
                return;
            }

            // Same routing as the manual login: for example, age 0 with switch 0 opens
            // ToRealNameDialog, and age 0 with switch 1 opens RealNameDialog.
            if (loginData.age <= 0 && loginData.realNameSwitchs != -1) {
                if (loginData.realNameSwitchs == 0) {
                    nextDialog = new ToRealNameDialog(view.activity, result);
                } else {
                    nextDialog = new RealNameDialog(view.activity, result, true);
                }
            } else if (loginData.realNameSwitchs == 1) {
                // Only positive ages get here; realNameResult 0 shows AntiAddictionView and any
                // other value finishes the login.
                if (loginData.age <= 0 || loginData.realNameResult != 0) {
                    view.activity.switchAccount(result);
                    return;
                } else {
                    nextDialog = new AntiAddictionView(view.activity);
                }
            }
        } else {
            // Code 110 is handled as an expired token: no failure toast is shown, and the page
            // stays until the refresh listener acts.
            if (loginData != null && loginData.code == 110) {
                //token失效,刷新token
                SdkLog.log(
                        "OutoLoginView_"
                                + "login token invalid,refresh token");
                TokenRefresher.refreshToken(view.activity, new TokenRefreshListener() {
                    @Override
                    public void onSuccess() {
                        // Reloads the account from storage so the retry uses whatever the refresh
                        // stored, then runs the automatic login again with this same view.
                        view.accountInfo = SdkUtils.getAccountInfo(view.activity);
                        AutoLoginView.completeLogin(view);
                    }

                    @Override
                    public void onFailure() {
                        // Clears the saved login state before falling back to LoginMainView.
                        SdkUtils.clearLoginState(view.activity);
                        BaseDialog nextDialog = new LoginMainView(view.activity);
                        view.activity.replacePage(nextDialog);
                    }
                });
                // Returning here keeps the code below from showing a failure toast and a new page
                // while the refresh is still pending.
                return;
            }

            SdkLog.log("OutoLoginView_auto sdk login fail");
            LoginActivity activity = view.activity;
            ToastHelper.showToast(activity, loginData != null ? loginData.message : SdkUtils.getString(activity, "htsd_login_fail"));
            nextDialog = new LoginMainView(view.activity);
        }
        if (nextDialog != null) {
            view.activity.replacePage(nextDialog);
        }
    }
}
