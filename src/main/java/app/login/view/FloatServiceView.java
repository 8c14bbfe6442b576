/*
 * Shows the customer-service feedback form inside FloatMangerActivity, titled with the stored
 * account name. Submit trims the text and, if anything remains, sends it as a signed JSON
 * "content" field with the stored token as a header. FloatServiceCallback handles the reply and
 * dismisses the loading dialog opened after sending. The close icon and the cancel button both go
 * back.
 */
package app.login.view;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetro.sdk.login.FloatMangerActivity;

import java.util.HashMap;

import org.json.JSONObject;

import ui.privacy.BaseDialog;
import sdk.auth.RequestSigner;
import app.login.data.SdkUtils;
import app.net.ResponseCallback;
import sdk.util.PrefsHelper;
import app.auth.util.AccountUtils;

/**
 * @ClassName: FloatServiceView
 * @Description: 悬浮按钮 --> 客服
 */
public class FloatServiceView extends BaseDialog {
    public Dialog loadingDialog;
    public FloatMangerActivity activity;
    public ImageView deleteIcon;
    public TextView titleText;
    public EditText feedbackInput;
    public Button submitButton;
    public Button cancelButton;

    public FloatServiceView(FloatMangerActivity activity) {
        super(activity, SdkUtils.getLayoutId(activity, "htsd_float_service_view"));
        this.activity = activity;

        deleteIcon = (ImageView) findViewById(SdkUtils.getViewId(activity, "htsd_float_del"));
        titleText = (TextView) findViewById(SdkUtils.getViewId(this.activity, "htsd_tv_title_desc"));

        // Empty when no name is stored, and then the title shows only the label.
        String accountName = (String)PrefsHelper.getInstance(this.activity).get("dorratia_account_name", "");
        titleText.setText(SdkUtils.getString(this.activity, "htsd_float_username") + accountName);
        feedbackInput = (EditText) findViewById(SdkUtils.getViewId(this.activity, "htsd_et_content"));
        submitButton = (Button) findViewById(SdkUtils.getViewId(this.activity, "htsd_bt_submit"));
        cancelButton = (Button) findViewById(SdkUtils.getViewId(this.activity, "htsd_bt_cancel"));

        deleteIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The close icon and the cancel button share one branch, so both step back the same way.
        if (viewId == SdkUtils.getViewId(this.activity, "htsd_float_del") || viewId == SdkUtils.getViewId(this.activity, "htsd_bt_cancel")) {
            this.activity.onBackPressed();
        } else if (viewId == SdkUtils.getViewId(this.activity, "htsd_bt_submit")) {
            // Trimming first makes whitespace-only input count as empty; for example, "  " becomes
            // "", nothing is sent and no toast appears.
            String feedbackMsg = feedbackInput.getText().toString().trim();
            if(!TextUtils.isEmpty(feedbackMsg)){
                //join params
                String token = (String)PrefsHelper.getInstance(activity).get("dorratia_token", "");
                HashMap<String, String> headers = new HashMap<>();
                headers.put("token", token);

                //join postData
                RequestSigner signer = RequestSigner.getInstance(activity);
                JSONObject registObj = null;
                try {
                    registObj = new JSONObject();
                    registObj.put("content", feedbackMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                signer.sign(registObj);
                String postData = registObj.toString();

                ResponseCallback callback = new FloatServiceCallback(FloatServiceView.this);
                AccountUtils.sendRequestWithParams(activity, "https://api.gameservice.example/info/feedback", headers, postData, callback);
                // Set only when a request was actually sent; an empty submit leaves this field
                // unchanged.
                loadingDialog = AccountUtils.showWaitDialog(activity);
            }
        }
    }
}
