/*
 * Handles the server reply to an account-creation request sent by AccountRegisterView, using that
 * view's loading dialog and activity. When the reply parses with code 0, it builds a user record
 * and stores the account name, open id, login type and tokens, both in preferences and through
 * SdkUtils.saveLoginInfo. It then reports register and login to analytics and routes to a
 * real-name dialog, the anti-addiction page or an account switch. Any other reply, or a transport
 * failure, dismisses the dialog and shows a toast.
 */
package app.login.view;

import app.sdk.analytics.AnalyticsManager;
import ui.privacy.BaseDialog;
import sdk.auth.ToastHelper;
import app.login.data.SdkUtils;
import app.model.LoginResult;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import sdk.util.PrefsHelper;
import sdk.util.SdkLog;
import app.auth.util.AccountUtils;

/**
 * @ClassName: AccountRegisterCallback
 */
public class AccountRegisterCallback implements ResponseCallback {
    public final AccountRegisterView view;
    /**
     * The account name and password as typed, kept so saveLoginInfo can store them with the new
     * tokens once the server accepts them.
     */
    public final String userAccount;
    public final String passcode;

    public AccountRegisterCallback(AccountRegisterView view, String userAccount, String passcode) {
        this.view = view;
        this.userAccount = userAccount;
        this.passcode = passcode;
    }

    @Override
    public void onSuccess(Response response) {
        // The dialog is dismissed before parsing, so it closes on every success path, including
        // the non-zero code branch.
        AccountUtils.dismissDialog(view.loadingDialog);
        // If parsing yields null, the else branch runs and shows the fixed register-fail string
        // instead of a server message.
        LoginResult result = SdkUtils.fromJson(LoginResult.class, response.body.toString());
        // Only a fixed marker line is logged here; response.body itself never reaches the log.
        HtsdLogGuard.logResponse();
        if (result != null && result.code == 0) {
            app.sdk.LoginResult userInfo = new app.sdk.LoginResult();
            userInfo.userId = result.playerId;
            userInfo.status = result.timestamp;
            userInfo.message = result.sign;
            userInfo.resultCode = result.age;
            // Login type 1 is written both here and in saveLoginInfo. These values are what later
            // screens read, such as dorratia_token for request headers.
            PrefsHelper.getInstance(view.activity).put("dorratia_account_name", userAccount);
            PrefsHelper.getInstance(view.activity).put("dorratia_open_id", result.playerId);
            PrefsHelper.getInstance(view.activity).put("htsd_gl_last_login_type", 1);
            PrefsHelper.getInstance(view.activity).put("dorratia_token", result.token);
            PrefsHelper.getInstance(view.activity).put("dorratia_refresh_token", result.refreshToken);
            SdkUtils.saveLoginInfo(view.activity, result.playerId, userAccount, passcode, 1, result.token, result.refreshToken, result.age, result.sign, result.timestamp);

            AnalyticsManager.getInstance().onRegister(view.activity, userInfo.userId);
            AnalyticsManager.getInstance().onLogin(view.activity);

            // 根据实名开关决定是否跳转实名界面
            if (result.age <= 0) {
                int realNameSwitch = result.realNameSwitchs;
                if (realNameSwitch != -1) {
                    BaseDialog dialog = realNameSwitch == 0 ?
                            new ToRealNameDialog(view.activity, userInfo) :
                            new RealNameDialog(view.activity, userInfo, true);
                    view.activity.replacePage(dialog);
                    return;
                }
            }
            // 防沉迷
            if (result.realNameSwitchs == 1 && result.age > 0 && result.realNameResult == 0) {
                AntiAddictionView addictionView = new AntiAddictionView(view.activity);
                view.activity.replacePage(addictionView);
            } else {
                // Hands the new user record to the activity, which ends the register flow.
                view.activity.switchAccount(userInfo);
            }
        }else {
            SdkLog.log("AccountRegisterView_sdk account register fail");
            // The server message is preferred when the reply parsed; the resource string covers a
            // body that did not parse.
            ToastHelper.showToast(view.activity, result != null ? result.message : SdkUtils.getString(view.activity, "htsd_account_register_fail"));
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // A transport failure has no body, so the fixed resource string is the only message
        // available.
        SdkLog.log("AccountRegisterView_sdk account register error");
        AccountUtils.dismissDialog(view.loadingDialog);
        ToastHelper.showToast(view.activity, SdkUtils.getString(view.activity, "htsd_account_register_fail"));
    }

    // 响应内容含 token，不写入日志
    private static final class HtsdLogGuard {
        static void logResponse() {
            SdkLog.log("AccountRegisterView_sdk register response");
        }
    }
}
