/*
 * Dialog that binds a phone number to the current account in two steps. The get-code button checks
 * the number, starts a 60-second CodeCountDownTimer and sends a signed request with the saved
 * token, and BindPhoneCodeCallback undoes the countdown if that fails. The confirm button sends
 * the number and code, then shows a wait dialog that BindPhoneCallback dismisses. Both callbacks
 * reach back through the public fields, and invalid input falls through to one shared toast.
 */
package app.login.view;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.auth.util.AccountUtils;
import sdk.auth.RequestSigner;
import sdk.auth.ToastHelper;
import ui.privacy.BaseDialog;
import app.login.data.SdkUtils;

import com.caltetro.sdk.login.FloatMangerActivity;

import java.util.HashMap;

import org.json.JSONObject;

import sdk.util.PrefsHelper;

//AccountBindPhoneView
public class AccountBindPhoneView extends BaseDialog {
    //绑定手机号View
    public EditText phoneEdit;
    //验证码View
    public EditText codeEdit;
    //获取验证码View
    public Button getCodeButton;
    //确认View
    public Button confirmButton;
    //删除View
    public ImageView deleteView;
    //倒计时类
    public CodeCountDownTimer countDownTimer;
    public FloatMangerActivity activity;
    /**
     * Set only after a confirm request is sent; BindPhoneCallback dismisses it through this field.
     */
    public Dialog loadingDialog;

    public AccountBindPhoneView(FloatMangerActivity context) {
        super(context, SdkUtils.getLayoutId(context,"htsd_account_bindphone_view"));
        this.activity = context;
        //确认按钮监听
        confirmButton = findViewById(SdkUtils.getViewId(context,"confirmBtn"));
        // onClick below handles all three clickable views, told apart by view id.
        confirmButton.setOnClickListener(this);
        //删除按钮监听
        deleteView = findViewById(SdkUtils.getViewId(activity,"deleteIv"));
        deleteView.setOnClickListener(this);
        //绑定手机号EditText
        phoneEdit = findViewById(SdkUtils.getViewId(activity,"phoneEt"));
        //验证码EditText
        codeEdit = findViewById(SdkUtils.getViewId(activity,"codeEt"));
        //获取验证码按钮
        getCodeButton = findViewById(SdkUtils.getViewId(activity,"getverifyBt"));
        getCodeButton.setOnClickListener(this);
    }

    //布局View的点击监听
    @Override
    public void onClick(View v) {
        if (v.getId() == SdkUtils.getViewId(activity,"getverifyBt")) {
            String phone = phoneEdit.getText().toString().trim();
            if (SdkUtils.isPhoneNumber(phone)) {
                // Started before the request so BindPhoneCodeCallback can cancel it; with 1000 ms
                // ticks, 42500 ms left shows 42s.
                countDownTimer = new CodeCountDownTimer(60000, 1000);
                countDownTimer.start();
                // The saved token is read from preferences, with an empty string if none is
                // stored.
                String token = (String) PrefsHelper.getInstance(activity).get("dorratia_token", "");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                RequestSigner signer = RequestSigner.getInstance(activity);
                JSONObject object = null;
                try {
                    object = new JSONObject();
                    object.put("phone", phone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //交给RequestSigner处理请求参数
                signer.sign(object);
                String body = object.toString();
                String url = "https://sdk.example" + "/captcha/sendCodePhoneBindPhone";
                AccountUtils.sendRequestWithParams(activity, url
                        , params, body, new BindPhoneCodeCallback(AccountBindPhoneView.this));
                // The return skips the shared toast at the end of the method.
                return;
            }
        } else if (v.getId() == SdkUtils.getViewId(activity,"deleteIv")) {
            // The delete icon closes through the activity's back handling.
            activity.onBackPressed();
            return;
        } else if (v.getId() == SdkUtils.getViewId(activity,"confirmBtn")) {
            String phone = phoneEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();
            // Needs a valid number and a non-empty code; otherwise the same phone tip toast as the
            // get-code path is shown.
            if (SdkUtils.isPhoneNumber(phone) && !SdkUtils.isEmpty(code)) {

                String token = (String) PrefsHelper.getInstance(activity).get("dorratia_token", "");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                RequestSigner signer = RequestSigner.getInstance(activity);
                JSONObject object = null;
                try {
                    object = new JSONObject();
                    object.put("phone", phone);
                    object.put("smsCode", code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //交给RequestSigner处理请求参数
                signer.sign(object);
                String body = object.toString();
                String url = "https://sdk.example/account/bindPhone";
                AccountUtils.sendRequestWithParams(activity, url
                        , params, body, new BindPhoneCallback(AccountBindPhoneView.this));

                // Shown after the request is dispatched; BindPhoneCallback dismisses it on either
                // outcome.
                loadingDialog = AccountUtils.showWaitDialog(activity);
                return;
            }
        } else {
            // Clicks on any other view return quietly without the toast.
            return;
        }
        // Reached only when the phone number or code check above fails.
        ToastHelper.showToast(activity, SdkUtils.getString(activity,"htsd_phone_tip"));
    }

    //倒计时类
    public class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables the button once the 60 seconds run out.
            getCodeButton.setText(SdkUtils.getString(activity,"htsd_get_phonecode"));
            getCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Kept disabled on every tick so a second code request cannot start mid-countdown.
            getCodeButton.setClickable(false);
            getCodeButton.setText(millisUntilFinished / 1000 + "s");
        }
    }

}
