/*
 * Shows the account-registration page inside LoginActivity. It looks up its widgets by resource
 * name through SdkUtils, wires them to this dialog's onClick, and masks or shows both password
 * fields together. Pressing register checks the account, the password, the confirmation match and
 * the agreement checkbox in that order, stopping at the first failure with a toast. When all
 * checks pass, it signs a JSON body with the account and password, posts it with an
 * AccountRegisterCallback, and then opens a loading dialog that the callback dismisses. The other
 * controls go back or open the user agreement or privacy page.
 */
package app.login.view;

import android.app.Dialog;
import android.graphics.Paint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.sdk.common.views.PrivacyWebActivity;
import com.caltetro.sdk.login.LoginActivity;

import org.json.JSONObject;

import ui.privacy.BaseDialog;
import sdk.auth.RequestSigner;
import sdk.auth.ToastHelper;
import app.login.data.InputValidator;
import app.login.data.SdkUtils;
import app.net.ResponseCallback;
import app.auth.util.AccountUtils;

/**
 * @ClassName: AccountRegisterView
 * @Description: 账户注册
 */
public class AccountRegisterView extends BaseDialog {
    /**
     * The wait dialog shown once the register request is sent; AccountRegisterCallback dismisses
     * it on both success and failure.
     */
    public Dialog loadingDialog;
    /**
     * Read by togglePasswordVisibility, where true means the next toggle masks the fields. Because
     * it starts true, the constructor's toggle masks both fields and leaves the flag false.
     */
    public boolean passwordHidden = true;
    public LoginActivity activity;
    public Button registerButton;
    public ImageView deleteIcon;
    public ImageView showPasswordIcon;
    public EditText usernameInput;
    public EditText passwordInput;
    public EditText confirmPasswordInput;
    public CheckBox agreeCheckBox;
    public TextView userAgreeText;
    public TextView privateAgreeText;
    
    public AccountRegisterView(LoginActivity activity) {
        // The layout, and every view id below, is resolved by resource name at runtime through
        // SdkUtils.
        super(activity, SdkUtils.getLayoutId(activity, "htsd_account_register_view"));
        this.activity = activity;
        
        registerButton = (Button) findViewById(
        		SdkUtils.getViewId(activity, "registerBtn"));
        registerButton.setOnClickListener(this);
        deleteIcon = (ImageView) findViewById(
        		SdkUtils.getViewId(this.activity, "deleteIv"));
        deleteIcon.setOnClickListener(this);
        showPasswordIcon = (ImageView) findViewById(
        		SdkUtils.getViewId(this.activity, "isshowpwdIv"));
        showPasswordIcon.setOnClickListener(this);
        usernameInput = (EditText) findViewById(
        		SdkUtils.getViewId(this.activity, "loginusernameEt"));
        passwordInput = (EditText) findViewById(
        		SdkUtils.getViewId(this.activity, "loginpasswordEt"));
        confirmPasswordInput = (EditText) findViewById(
        		SdkUtils.getViewId(this.activity, "loginpasswordconfirmEt"));

        // Must run after the icon and both password fields are found, since the toggle writes to
        // all three; with the initial flag value, both fields start masked.
        togglePasswordVisibility();

        agreeCheckBox = (CheckBox) findViewById(
        		SdkUtils.getViewId(this.activity, "regCb"));

        // Both agreement links open PrivacyWebActivity from onClick, with type 1 for the user
        // agreement and 0 for the privacy text.
        int userAgreeId = SdkUtils.getViewId(this.activity, "userAgreeTv");
        int privateAgreeId = SdkUtils.getViewId(this.activity, "privateAgreeTv");

        userAgreeText = (TextView) findViewById(userAgreeId);
        privateAgreeText = (TextView) findViewById(privateAgreeId);
        userAgreeText.setOnClickListener(this);
        privateAgreeText.setOnClickListener(this);

        // Paint.setFlags replaces the paint's flags, leaving only the underline flag set.
        userAgreeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privateAgreeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onClick(View view) {
        // Each branch resolves its id by name again on every click and compares it with the
        // clicked view's id.
        int viewId = view.getId();
        if (viewId == SdkUtils.getViewId(this.activity, "registerBtn")) {//register
            String accountName = usernameInput.getText().toString();
            String passcode = passwordInput.getText().toString();
            String confirmPwd = confirmPasswordInput.getText().toString();

            // The validators return "1" for valid input and otherwise a message, which is shown as
            // the toast.
            String accountNameNotice = InputValidator.checkAccount(accountName, activity);
            String passcodeNotice = InputValidator.checkPassword(passcode, activity);
            InputValidator.checkPassword(confirmPwd, activity);
            if (accountNameNotice != "1") {
                usernameInput.requestFocus();
                ToastHelper.showToast(activity, accountNameNotice);
                return;
            } else if (passcodeNotice != "1") {
                passwordInput.requestFocus();
                ToastHelper.showToast(activity, passcodeNotice);
                return;
            } else if (passcodeNotice != "1") {
                confirmPasswordInput.requestFocus();
                ToastHelper.showToast(activity, passcodeNotice);
                return;
            } else if (!passcode.equals(confirmPwd)){
                confirmPasswordInput.requestFocus();
                ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_passwordconfim_reg_error"));
                return;
            } else if (!agreeCheckBox.isChecked()){
                ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_privacy_error"));
                return;
            }

            //join postData
            RequestSigner signer = RequestSigner.getInstance(activity);
            JSONObject registObj = null;
            try {
                registObj = new JSONObject();
                registObj.put("account", accountName);
                registObj.put("password", passcode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The body is signed only after account and password are put, then serialized as the
            // post data.
            signer.sign(registObj);
            String postData = registObj.toString();

            // The callback gets the typed account name and password so it can persist them when
            // the server accepts the registration.
            ResponseCallback callback = new AccountRegisterCallback(AccountRegisterView.this, accountName, passcode);
            AccountUtils.sendRequest(activity, "https://api.gameservice.example/login/createAccount", postData, callback);
            // Created after the request is sent; the callback dismisses the dialog through this
            // field.
            loadingDialog = AccountUtils.showWaitDialog(activity);
        } else if (viewId == SdkUtils.getViewId(this.activity, "deleteIv")){//back
            // The close icon steps back through the activity's back handling.
            this.activity.onBackPressed();
        } else if (viewId == SdkUtils.getViewId(this.activity, "isshowpwdIv")){
            togglePasswordVisibility();
        } else if (viewId == SdkUtils.getViewId(this.activity, "userAgreeTv")){
            PrivacyWebActivity.start(this.activity,1);
        } else if (viewId == SdkUtils.getViewId(this.activity, "privateAgreeTv")){
            PrivacyWebActivity.start(this.activity,0);
        }
    }

    /**
     * Flips the flag and icon, then applies one shared transformation to both password fields so
     * they always look the same. For example, with the flag true, both fields are masked, the icon
     * becomes htsd_passwod_hide and the flag becomes false; the next call shows plain text and
     * sets the flag back to true.
     */
    public final void togglePasswordVisibility() {
        if (passwordHidden) {
            passwordHidden = false;
            showPasswordIcon.setImageResource(SdkUtils.getDrawableId(activity, "htsd_passwod_hide"));
            PasswordTransformationMethod maskTransformation = PasswordTransformationMethod.getInstance();
            passwordInput.setTransformationMethod(maskTransformation);
            confirmPasswordInput.setTransformationMethod(maskTransformation);
        } else {
            showPasswordIcon.setImageResource(SdkUtils.getDrawableId(activity, "htsd_passwod_show"));
            passwordHidden = true;
            HideReturnsTransformationMethod visibleTransformation = HideReturnsTransformationMethod.getInstance();
            passwordInput.setTransformationMethod(visibleTransformation);
            confirmPasswordInput.setTransformationMethod(visibleTransformation);
        }
    }
}
