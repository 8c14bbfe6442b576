/*
 * Shows an anti-addiction notice inside LoginActivity. Its only action is the confirm button,
 * which ends the process with System.exit(0); AccountRegisterCallback opens this page when the
 * reply's real-name and age conditions call for it.
 */
package app.login.view;

import android.view.View;
import android.widget.Button;

import com.caltetro.sdk.login.LoginActivity;

import ui.privacy.BaseDialog;
import app.login.data.SdkUtils;

/**
 * @ClassName: AntiAddictionView
 * @Description: 防沉迷提示，确认后退出应用.
 */
public class AntiAddictionView extends BaseDialog {
	public LoginActivity activity;
	public Button confirmButton;

	public AntiAddictionView(LoginActivity activity) {
		super(activity, SdkUtils.getLayoutId(activity, "htsd_antiaddiction_tip"));
		this.activity = activity;
		confirmButton = (Button) findViewById(SdkUtils.getViewId(activity, "confirmBt"));
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == SdkUtils.getViewId(activity, "confirmBt")){//确认
			// Terminates the whole process, not just the activity, so nothing after this call
			// runs.
			System.exit(0);
		}
	}
}
