/*
 * Shows a confirmation page inside the floating-menu activity that names the stored account and
 * lets the user close it or go on to the account-removal page. The constructor inflates the layout
 * by resource name, builds the title from a localized prefix plus the saved account name, and
 * registers itself as the click listener. onClick looks up each view id by name again and routes
 * the click to one of two actions.
 */
package app.login.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ui.privacy.BaseDialog;
import app.login.data.SdkUtils;
import com.caltetro.sdk.login.FloatMangerActivity;
import sdk.util.PrefsHelper;

public class FloatRemoveTipDialog extends BaseDialog {
	public FloatMangerActivity activity;
	public Button nextButton;
	public TextView titleView;
	public ImageView deleteIcon;
 
	public FloatRemoveTipDialog(FloatMangerActivity floatMangerActivity) {
		super(floatMangerActivity,
				SdkUtils.getLayoutId(floatMangerActivity, "htsd_float_removetip_view"));
		this.activity = floatMangerActivity;
		this.deleteIcon = (ImageView) findViewById(SdkUtils.getViewId(floatMangerActivity,
				"htsd_float_del"));
		this.titleView = (TextView) findViewById(SdkUtils.getViewId(this.activity,
				"htsd_tv_title_desc"));
		this.titleView.setText(SdkUtils.getString(this.activity, "htsd_float_username")
				+ ((String) PrefsHelper.getInstance(this.activity).
				get("dorratia_account_name", "")));
		this.nextButton = (Button) findViewById(SdkUtils.getViewId(this.activity,
				"htsd_bt_next"));
		this.deleteIcon.setOnClickListener(this);
		this.nextButton.setOnClickListener(this);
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
		}
			else if (id == SdkUtils.getViewId(this.activity, "htsd_bt_next")) {
			// Takes the top entry off the activity's page stack before the removal page is shown,
			// so that page replaces the current one instead of stacking on it. The size check
			// skips the pop when the stack is empty.
			if (this.activity.pageStack.size() > 0) {
				this.activity.pageStack.pop();
			}
			 
			RemoveAccountDialog dialog = new RemoveAccountDialog(this.activity);
			 
			this.activity.showPage(dialog);
		}
	}

}
