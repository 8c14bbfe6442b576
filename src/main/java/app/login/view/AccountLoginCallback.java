/*
 * Handles the server reply to an account-and-password login started from LoginView. Both outcomes
 * first close the wait dialog that LoginView stored in its dialog field. A failed request, an
 * unparsed body or a nonzero code only shows a toast and leaves the page as it is. A zero code
 * saves the typed account, password and tokens, reports the login to analytics, then either
 * finishes through switchAccount or replaces the page with a real-name or anti-addiction view.
 */
package app.login.view;

import app.auth.util.AccountUtils;
import app.login.data.SdkUtils;
import app.model.LoginResult;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import app.sdk.analytics.AnalyticsManager;
import sdk.auth.ToastHelper;
import ui.privacy.BaseDialog;
import com.caltetro.sdk.login.LoginActivity;
import sdk.util.SdkLog;
import sdk.util.PrefsHelper;

/**
 * 账号登录回调,实现ResponseCallback接口重写回调方法
 */
public class AccountLoginCallback implements ResponseCallback {
    /**
     * Source of the wait dialog to dismiss and of the activity used for toasts, preferences and
     * page changes.
     */
    public final LoginView loginView;
    /**
     * The credentials as the user typed them, kept so a successful login can store this name and
     * password.
     */
    public final String account;
    public final String password;

    public AccountLoginCallback(LoginView loginView, String account, String password) {
        this.loginView = loginView;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // The exception is not shown; only the generic failure string appears, and no page change
        // follows, so the user stays on LoginView.
        SdkLog.log("LoginMainView_sdk login error");
        //隐藏等待界面
        AccountUtils.dismissDialog(loginView.dialog);
        LoginActivity activity = loginView.activity;
        ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_login_fail"));

    }

    @Override
    public void onSuccess(Response response) {
        //隐藏等待界面
        AccountUtils.dismissDialog(loginView.dialog);
        // A null parse result is handled like a nonzero code, except that the toast falls back to
        // the generic failure string instead of the server message.
        LoginResult loginData = SdkUtils.fromJson(LoginResult.class, response.body.toString());
        BaseDialog nextDialog = null;
        if (loginData != null && loginData.code == 0) {
            //登录成功需先将登录信息保存到本地
            app.sdk.LoginResult result = new app.sdk.LoginResult();
            // Copies response fields into the result handed to switchAccount or the next dialog:
            // player id to userId, timestamp to status, sign to message, age to resultCode.
            result.userId = loginData.playerId;
            result.status = loginData.timestamp;
            result.message = loginData.sign;
            result.resultCode = loginData.age;
            //保存账号信息到本地,在app启动时可登录
            PrefsHelper.getInstance(loginView.activity)
                    .put("dorratia_account_name", account);
            PrefsHelper.getInstance(loginView.activity)
                    .put("dorratia_open_id", loginData.playerId);
            // Login type 1 is written here, matching the account type 1 passed to saveLoginInfo
            // below and the type LoginView selects for its saved-account list.
            PrefsHelper.getInstance(loginView.activity)
                    .put("htsd_gl_last_login_type", 1);
            PrefsHelper.getInstance(loginView.activity)
                    .put("dorratia_token", loginData.token);
            PrefsHelper.getInstance(loginView.activity)
                    .put("dorratia_refresh_token", loginData.refreshToken);

            //保存账号
            SdkUtils.saveLoginInfo(
                    loginView.activity,
                    loginData.playerId,
                    account,
                    password,
                    1,
                    loginData.token,
                    loginData.refreshToken,
                    loginData.age,
                    loginData.sign,
                    loginData.timestamp);

            // 记录登录
            AnalyticsManager.getInstance().onLogin(loginView.activity);

            // Finishes at once when the switch is not 1 and either age is positive or the switch
            // is -1; for example age 18 with switch 0, or age 0 with switch -1, both go straight
            // to switchAccount.
            if ((loginData.age > 0 || loginData.realNameSwitchs == -1)
                    && loginData.realNameSwitchs != 1) {
                loginView.activity.switchAccount(result);
                return;
            }

            // Reached with age 0 or less and a switch other than -1, or with switch 1; age 0 with
            // switch 0 opens ToRealNameDialog, and age 0 with any other switch value, such as 1,
            // opens RealNameDialog.
            if (loginData.age <= 0 && loginData.realNameSwitchs != -1) {
                if (loginData.realNameSwitchs == 0) {
                    nextDialog = new ToRealNameDialog(loginView.activity, result);
                } else {
                    nextDialog = new RealNameDialog(loginView.activity, result, true);
                }
            } else if (loginData.realNameSwitchs == 1) {
                // Only positive ages reach this branch; age 18, switch 1 and realNameResult 0 show
                // AntiAddictionView, while any nonzero realNameResult finishes through
                // switchAccount.
                if (loginData.age <= 0 || loginData.realNameResult != 0) {
                    loginView.activity.switchAccount(result);
                    return;
                } else {
                    nextDialog = new AntiAddictionView(loginView.activity);
                }
            }
        } else {
            SdkLog.log("LoginMainView_sdk login fail");
            LoginActivity activity = loginView.activity;
            ToastHelper.showToast(activity, loginData != null ? loginData.message : SdkUtils.getString(activity, "htsd_login_fail"));
        }
        // Only the success path can set nextDialog, so every failure leaves the current page
        // showing.
        if (nextDialog != null) {
            //添加下一个页面替换当前页面
            loginView.activity.replacePage(nextDialog);
        }
    }


}
