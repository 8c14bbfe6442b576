/*
 * Shows a password-change page inside FloatMangerActivity. On confirm, it validates the old and
 * new passwords and checks that the confirmation matches, stopping at the first failure with a
 * toast. It then sends a signed JSON body of the old and new passwords, with the stored
 * dorratia_token as a "token" header. The reply goes to ChangePasswordCallback along with the new
 * password, and a loading dialog is opened after sending.
 */
package app.login.view;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.caltetro.sdk.login.FloatMangerActivity;

import java.util.HashMap;

import org.json.JSONObject;

import ui.privacy.BaseDialog;
import sdk.auth.RequestSigner;
import sdk.auth.ToastHelper;
import app.login.data.InputValidator;
import app.login.data.SdkUtils;
import app.net.ResponseCallback;
import sdk.util.PrefsHelper;
import app.auth.util.AccountUtils;
import common.util.StringUtils;

/**
 * @ClassName: ChangePasswordView
 */
public class ChangePasswordView extends BaseDialog {
    /**
     * The wait dialog, created once the update request is sent.
     */
    public Dialog loadingDialog;
    public FloatMangerActivity activity;
    public Button confirmButton;
    public ImageView deleteIcon;
    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;

    public ChangePasswordView(FloatMangerActivity activity) {
        super(activity, SdkUtils.getLayoutId(activity, "htsd_account_changepassword_view"));
        this.activity = activity;

        confirmButton = (Button) findViewById(SdkUtils.getViewId(activity, "confirmBtn"));
        confirmButton.setOnClickListener(this);
        deleteIcon = (ImageView) findViewById(SdkUtils.getViewId(this.activity, "deleteIv"));
        deleteIcon.setOnClickListener(this);
        oldPasswordInput = (EditText) findViewById(SdkUtils.getViewId(this.activity, "oldpasswordEt"));
        newPasswordInput = (EditText) findViewById(SdkUtils.getViewId(this.activity, "loginpasswordEt"));
        confirmPasswordInput = (EditText) findViewById(SdkUtils.getViewId(this.activity, "loginpasswordconfirmEt"));
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == SdkUtils.getViewId(this.activity, "confirmBtn")){
            String oldPasscode = oldPasswordInput.getText().toString();
            String newPasscode = newPasswordInput.getText().toString();
            String confirmPasscode = confirmPasswordInput.getText().toString();

            // Same "1" convention as in registration, but an invalid old password shows its own
            // fixed string instead of the validator's message.
            String oldPasscodeNotice = InputValidator.checkPassword(oldPasscode, activity);
            String newPasscodeNotice = InputValidator.checkPassword(newPasscode, activity);
            InputValidator.checkPassword(confirmPasscode, activity);
            if (oldPasscodeNotice != "1") {
                oldPasswordInput.requestFocus();
                ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_oldpassword_reg_error"));
                return;
            } else if (newPasscodeNotice != "1") {
                newPasswordInput.requestFocus();
                ToastHelper.showToast(activity, newPasscodeNotice);
                return;
            } else if (!newPasscode.equals(confirmPasscode)){
                confirmPasswordInput.requestFocus();
                ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_passwordconfim_reg_error"));
                return;
            }

            //join params
            String token = (String)PrefsHelper.getInstance(activity).get("dorratia_token", "");
            HashMap<String, String> headers = new HashMap<>();
            headers.put("token", token);

            //join postData
            RequestSigner signer = RequestSigner.getInstance(activity);
            JSONObject registObj = null;
            try {
                registObj = new JSONObject();
                registObj.put("oldPassword", oldPasscode);
                registObj.put("newPassword", newPasscode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Signing must come after every field is put, because a field added after sign is
            // not part of the signature.
            signer.sign(registObj);
            String postData = registObj.toString();

            // joinUrl builds the full endpoint from the base address and the path.
            String url = StringUtils.joinUrl("https://api.gameservice.example", "/account/updatePassword");
            ResponseCallback callback = new ChangePasswordCallback(ChangePasswordView.this, newPasscode);
            // Unlike the registration request, this uses the WithParams variant, so the token
            // header goes with the body.
            AccountUtils.sendRequestWithParams(activity, url, headers, postData, callback);
            loadingDialog = AccountUtils.showWaitDialog(activity);
        } else if (viewId == SdkUtils.getViewId(this.activity, "deleteIv")){//back
            // The close icon steps back through the activity's back handling.
            this.activity.onBackPressed();
        } else if (viewId == SdkUtils.getViewId(this.activity, "isShowPasswordCb")){

        }
    }
}
