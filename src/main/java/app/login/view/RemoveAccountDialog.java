/*
 * Shows the final account-removal confirmation in the floating-menu activity, titled with the
 * stored account name. Close and cancel both go back. Remove posts a destroy request with the
 * stored token as a header and an empty body, then shows a loading dialog. RemoveAccountCallback
 * handles the reply and reads loadingDialog and openId from this object.
 */
package app.login.view;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.auth.util.AccountUtils;
import ui.privacy.BaseDialog;
import app.login.data.SdkUtils;
import com.caltetro.sdk.login.FloatMangerActivity;
import sdk.util.PrefsHelper;

import java.util.HashMap;

public class RemoveAccountDialog extends BaseDialog {
	public FloatMangerActivity activity;
	public Button cancelButton;
	public Button removeButton;
	/**
	 * Set when a removal request starts; RemoveAccountCallback dismisses it when the reply
	 * arrives.
	 */
	public Dialog loadingDialog;
	/**
	 * Captured once at construction, so the callback deletes the account that was logged in when
	 * the page opened, even if preferences change later.
	 */
	public String openId;
	public TextView titleView;
	public ImageView deleteIcon;
 
	public RemoveAccountDialog(FloatMangerActivity floatMangerActivity) {
		super(floatMangerActivity,
				SdkUtils.getLayoutId(floatMangerActivity, "htsd_float_removeaccount_view"));
		this.activity = floatMangerActivity;
		this.deleteIcon = (ImageView) findViewById(SdkUtils.getViewId(floatMangerActivity,
				"htsd_float_del"));
		this.titleView = (TextView) findViewById(SdkUtils.getViewId(this.activity,
				"htsd_tv_title_desc"));
		this.titleView.setText(SdkUtils.getString(this.activity, "htsd_float_username")
				+ ((String) PrefsHelper.getInstance(this.activity).
				get("dorratia_account_name", "")));
		this.removeButton = (Button) findViewById(SdkUtils.getViewId(this.activity,
				"htsd_bt_remove"));
		this.cancelButton = (Button) findViewById(SdkUtils.getViewId(this.activity,
				"htsd_bt_cancel"));
		this.deleteIcon.setOnClickListener(this);
		this.removeButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		this.openId = (String) PrefsHelper.getInstance(floatMangerActivity)
				.get("dorratia_open_id", "");
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == SdkUtils.getViewId(this.activity, "htsd_float_del")) {
			this.activity.onBackPressed();
		} else if (id == SdkUtils.getViewId(this.activity, "htsd_bt_cancel")) {
			this.activity.onBackPressed();
		} else if (id == SdkUtils.getViewId(this.activity, "htsd_bt_remove")) {
			String token = (String) PrefsHelper.getInstance(this.activity).get("dorratia_token", "");
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("token", token);
			AccountUtils.sendRequestWithParams(this.activity, "https://api.example/info/destroy", headers, "", new RemoveAccountCallback(this));
			// Assigned after the request is dispatched. The callback dismisses whatever this field
			// holds when the reply arrives.
			this.loadingDialog = AccountUtils.showWaitDialog(this.activity);
		}
	}
}
