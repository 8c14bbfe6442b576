/*
 * Offers optional real-name verification after a login that reported no age. "Not now" finishes
 * login with the given result. The verify button opens the verification form with its close icon
 * visible, so the user can still skip from there.
 */
package app.login.view;

import android.view.View;
import android.widget.Button;

import ui.privacy.BaseDialog;
import app.login.data.SdkUtils;
import app.sdk.LoginResult;
import com.caltetro.sdk.login.LoginActivity;

public class ToRealNameDialog extends BaseDialog {
	public Button notNowButton;
	public Button realNameButton;
	public LoginActivity activity;
	public LoginResult loginInfo;
	
 

	public ToRealNameDialog(LoginActivity loginActivity, LoginResult loginResult) {
		super(loginActivity, 
				SdkUtils.getLayoutId(loginActivity, "htsd_torealname_tip"));
		this.activity = loginActivity;
		this.loginInfo = loginResult;
		this.notNowButton = (Button) findViewById(SdkUtils.getViewId(loginActivity,
				"htsd_bt_toreal_not"));
		this.notNowButton.setOnClickListener(this);
		this.realNameButton = (Button) findViewById(SdkUtils.getViewId(loginActivity,
				"htsd_bt_toreal"));
		this.realNameButton.setOnClickListener(this);
	}

 
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

 

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == SdkUtils.getViewId(this.activity, "htsd_bt_toreal_not")) {
			this.activity.switchAccount(this.loginInfo);
		} else if(id == SdkUtils.getViewId(this.activity, "htsd_bt_toreal")){
			// Passing false keeps the form's close icon, which finishes login with this same
			// result. It also turns off the anti-addiction route after verification.
			RealNameDialog realNameDialog = new RealNameDialog(this.activity, this.loginInfo, false);
			this.activity.pushPage(realNameDialog);
		}
	}
}
