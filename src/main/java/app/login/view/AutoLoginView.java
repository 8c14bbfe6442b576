/*
 * Shows a dialog with the name of the account that SdkUtils.getAccountInfo returns, then finishes
 * the login by itself after a one-second countdown. The change-account button sets accountChanged
 * and opens LoginView; this flag is the only state shared between the click handler and the timer.
 * When the timer ends, completeLogin takes one of two paths. For an account aged 18 or over that
 * was not changed, it builds a LoginResult, hands it to LoginActivity.sLoginCallback and closes
 * the activity. For any other age, it saves the account and posts its token to the real-name
 * switch endpoint.
 */
package app.login.view;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.sdk.LoginResult;
import ui.privacy.BaseDialog;
import app.login.data.SdkUtils;
import app.model.AccountInfo;

import com.caltetro.sdk.login.LoginActivity;

import java.util.HashMap;

import common.util.StringUtils;
import app.auth.util.AccountUtils;

public class AutoLoginView extends BaseDialog {
    public LoginActivity activity;
    public boolean accountChanged = false;

    public Button changeAccountButton;
    public TextView accountText;
    public AccountInfo accountInfo;

    public AutoLoginView(LoginActivity activity) {
        super(activity, SdkUtils.getLayoutId(activity, "htsd_auto_login_view"));
        this.activity = activity;

        this.accountInfo = SdkUtils.getAccountInfo(activity);

        this.changeAccountButton = (Button) findViewById(SdkUtils.getViewId(this.activity, "changeAccountBtn"));
        this.changeAccountButton.setOnClickListener(this);
        this.accountText = (TextView) findViewById(SdkUtils.getViewId(this.activity, "accountTv"));
        // Expects getAccountInfo to return an account, since its name is read here and
        // completeLogin later reads its other fields.
        this.accountText.setText(this.accountInfo.name);
        // A duration of 1000 ms with a 1000 ms interval makes onFinish run about one second after
        // start; onTick does nothing.
        AutoLoginTimer timer = new AutoLoginTimer(1000L, 1000L);
        timer.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SdkUtils.getViewId(this.activity, "changeAccountBtn")) {
            // The flag only stops the adult branch of completeLogin from reporting; the timer is
            // not cancelled and still fires.
            this.accountChanged = true;
            LoginView loginView = new LoginView(this.activity);
            this.activity.pushPage(loginView);
        }
    }

    public class AutoLoginTimer extends CountDownTimer {
        public AutoLoginTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            AutoLoginView.completeLogin(AutoLoginView.this);
        }
    }

    /**
     * Static and takes the dialog, so the timer's onFinish can pass AutoLoginView.this in.
     */
    public static void completeLogin(AutoLoginView that) {
        if (that.accountInfo.age >= 18) {
            if (!that.accountChanged) {
                LoginResult result = new LoginResult();
                result.userId = that.accountInfo.openId;
                // The SDK result's status, message and resultCode carry the account's timestamp,
                // sign and age.
                result.status = that.accountInfo.timestamp;
                result.message = that.accountInfo.sign;
                result.resultCode = that.accountInfo.age;
                SdkUtils.saveAccountInfo(that.activity, that.accountInfo);
                // The activity finishes only when a callback is registered; otherwise the result
                // is built and saved but not delivered.
                if (LoginActivity.sLoginCallback != null) {
                    LoginActivity.sLoginCallback.onLoginResult(result);
                    that.activity.finish();
                }
            }
        } else {
            // Saves the account before the request, whatever the request's outcome.
            SdkUtils.saveAccountInfo(that.activity, that.accountInfo);
            HashMap<String, String> params = new HashMap<>();
            params.put("token", that.accountInfo.token);
            AccountUtils.sendRequestWithParams(that.activity, StringUtils.joinUrl("https://api.game-sdk.example", "/switchs/realNameSwitchs"), params, "", new AutoLoginCallback(that));
        }
    }
}
