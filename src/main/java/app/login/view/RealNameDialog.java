/*
 * Collects a real name and ID card number after login and submits them for verification. onClick
 * validates both fields locally, shows a loading dialog and calls submitRealName. That method
 * signs a JSON body and posts it with the stored token as a header. RealNameSubmitCallback handles
 * the reply and may call submitRealName again after a token refresh. The close icon skips
 * verification and finishes login with the given result; hideDelete hides that icon, which leaves
 * no way to skip.
 */
package app.login.view;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.auth.util.AccountUtils;
import ui.privacy.BaseDialog;
import sdk.auth.RequestSigner;
import sdk.auth.ToastHelper;
import app.login.data.SdkUtils;
import app.sdk.LoginResult;
import common.util.StringUtils;
import com.caltetro.sdk.login.LoginActivity;
import sdk.util.PrefsHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class RealNameDialog extends BaseDialog {
	public EditText nameEdit;
	public EditText cardEdit;
	public Button submitButton;
	public LoginActivity activity;
	public LoginResult loginInfo;
	public ImageView deleteIcon;
	/**
	 * Shared with the submit and refresh callbacks, which dismiss it when a request ends.
	 */
	public Dialog loadingDialog;
	/**
	 * When true, this also enables the anti-addiction route in RealNameSubmitCallback on success.
	 */
	public boolean hideDelete = false;

 
	public RealNameDialog(LoginActivity loginActivity, LoginResult loginResult,
			boolean hideDelete) {
		super(loginActivity,
				SdkUtils.getLayoutId(loginActivity, "htsd_realname_view"));
		this.activity = loginActivity;
		this.loginInfo = loginResult;
		this.hideDelete = hideDelete;
		this.nameEdit = (EditText) findViewById(SdkUtils.getViewId(loginActivity,
				"htsd_edt_name"));
		this.cardEdit = (EditText) findViewById(SdkUtils.getViewId(loginActivity,
				"htsd_edt_card"));
		this.submitButton = (Button) findViewById(SdkUtils.getViewId(loginActivity,
				"htsd_btn_real"));
		this.submitButton.setOnClickListener(this);
		this.deleteIcon = (ImageView) findViewById(SdkUtils.getViewId(this.activity,
				"deleteIv"));
		this.deleteIcon.setOnClickListener(this);
		if (this.hideDelete) {
			this.deleteIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the token from preferences on every call. A retry made after RealNameRefreshCallback's
	 * refresh therefore sends whatever token is stored at that moment.
	 */
	public void submitRealName(String realName, String idCard) {
		String token = (String) PrefsHelper.getInstance(activity).get("dorratia_token", "");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("token", token);
		RequestSigner signer = RequestSigner.getInstance(activity);
		JSONObject params = null;
		try {
			params = new JSONObject();
			params.put("realName", realName);
			params.put("idCard", idCard);
		} catch (Exception e) {
			e.printStackTrace();
		}
		signer.sign(params);
		String body = params.toString();
		AccountUtils.sendRequestWithParams(activity,
				StringUtils.joinUrl("https://api.example", "/realName/certification"),
				hashMap, body, new RealNameSubmitCallback
				(this, realName, idCard));
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

 
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Both fields are read and trimmed on every click, including the close icon, so
		// surrounding spaces never reach validation or the request.
		String name = this.nameEdit.getText().toString().trim();
		String idCard = this.cardEdit.getText().toString().trim();
		if(id == SdkUtils.getViewId(this.activity, "deleteIv")){
			this.activity.switchAccount(this.loginInfo);
		}else if(id == SdkUtils.getViewId(this.activity, "htsd_btn_real")){
			// Holds either the sentinel "1" for a valid name or the localized error message to
			// show.
			String nameCheck;
			if(SdkUtils.isEmpty(name)){
				nameCheck = SdkUtils.getString(this.activity, "htsd_input_name_error");
			}else{
				nameCheck = "1";
			}

			if(nameCheck == "1"){
				String cardCheck;
				// Accepts 18 characters in this order: a non-zero digit and five more digits, a
				// four-digit year starting non-zero, month 01 to 12, a two-digit day, three
				// digits, and a final digit, x or X. A 17-character input fails.
				if(!SdkUtils.isEmpty(idCard) && idCard.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([\\d|x|X]{1})$")){
					cardCheck = "1";
				}else{
					 cardCheck = SdkUtils.getString(this.activity, "htsd_input_card_error");
				}
				
				if(cardCheck == "1") {
					// Dismisses any dialog left from an earlier submit before a new one is shown,
					// so the field never loses track of a visible dialog.
					AccountUtils.dismissDialog(this.loadingDialog);
					this.loadingDialog = AccountUtils.showWaitDialog(this.activity);
					this.submitRealName(name, idCard);
					return;
				} 
				ToastHelper.showToast(this.activity, cardCheck);
			}else{
				ToastHelper.showToast(this.activity, nameCheck);
			}
		}

	}


}
