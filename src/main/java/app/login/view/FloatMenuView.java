/*
 * Shows the menu opened from the floating button, titled with the stored account's name. It reads
 * dorratia_open_id from preferences, loads that account's AccountInfo, and hides the password and
 * phone items when the account type or bind state rules them out. Each item either opens another
 * page in the same FloatMangerActivity (service, remove tip, change password, bind phone) or, for
 * switch account, clears the login state and closes the activity.
 */
package app.login.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetro.sdk.login.FloatMangerActivity;

import app.sdk.SdkState;
import ui.privacy.BaseDialog;
import app.login.data.SdkUtils;
import app.floating.FloatManager;
import app.model.AccountInfo;
import sdk.util.PrefsHelper;
import app.h5.bridge.H5SessionHandler;

/**
 * @ClassName: FloatMenuView
 * @Description: 点击悬浮按钮显示的组件
 */
public class FloatMenuView extends BaseDialog {
    public FloatMangerActivity activity;
    public AccountInfo accountInfo;
    public ImageView deleteIcon;
    public TextView titleText;
    public LinearLayout serviceLayout;
    public LinearLayout switchAccountLayout;
    public LinearLayout removeAccountLayout;
    public LinearLayout changePasswordLayout;
    public LinearLayout bindPhoneLayout;

    public FloatMenuView(FloatMangerActivity activity) {
        super(activity, SdkUtils.getLayoutId(activity, "htsd_floatmanger_view"));
        this.activity = activity;
        String openId = (String)PrefsHelper.getInstance(activity).get("dorratia_open_id","");
        // The constructor reads accountInfo's name, type and bind fields directly, so this lookup
        // has to return an object for the stored open id.
        accountInfo = SdkUtils.getAccountInfo(activity, openId);

        deleteIcon = (ImageView) findViewById(SdkUtils.getViewId(this.activity, "htsd_float_del"));
        titleText = (TextView) findViewById(SdkUtils.getViewId(this.activity, "htsd_tv_title_desc"));
        titleText.setText(SdkUtils.getString(this.activity, "htsd_float_username") + accountInfo.name);
        serviceLayout = (LinearLayout) findViewById(SdkUtils.getViewId(this.activity, "htsd_ll_service"));
        switchAccountLayout = (LinearLayout) findViewById(SdkUtils.getViewId(this.activity, "htsd_ll_switchaccount"));
        removeAccountLayout = (LinearLayout) findViewById(SdkUtils.getViewId(this.activity, "htsd_ll_removeaccount"));
        changePasswordLayout = (LinearLayout) findViewById(SdkUtils.getViewId(this.activity, "htsd_ll_change_password"));
        bindPhoneLayout = (LinearLayout) findViewById(SdkUtils.getViewId(this.activity, "htsd_ll_bindphone"));

        deleteIcon.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        switchAccountLayout.setOnClickListener(this);
        removeAccountLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);

        //初始化 隐藏不显示的项目
        if (accountInfo.accountType == 0) {
            changePasswordLayout.setVisibility(View.GONE);
            bindPhoneLayout.setVisibility(View.GONE);
        }
        if (accountInfo.bindPhone == 1) {
            bindPhoneLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == SdkUtils.getViewId(this.activity, "htsd_float_del")) {
            // finish closes the whole floating activity, not just this menu.
            this.activity.finish();
        } else if (viewId == SdkUtils.getViewId(this.activity, "htsd_ll_service")) {
            FloatServiceView serviceView = new FloatServiceView(activity);
            activity.showPage(serviceView);
        } else if (viewId == SdkUtils.getViewId(this.activity, "htsd_ll_switchaccount")) {
            // The switch flag is stored first; then the login state is cleared, the floating
            // button removed and the session-expired callback raised before the activity closes.
            PrefsHelper.getInstance(this.activity).put("dorratia_switchaccount", Boolean.TRUE);
            SdkUtils.clearLoginState(activity);
            FloatManager.getInstance().removeFloatView();
            ((H5SessionHandler) SdkState.config).onSessionExpired();
            activity.finish();
        } else if (viewId == SdkUtils.getViewId(this.activity, "htsd_ll_removeaccount")) {
            FloatRemoveTipDialog removeDialog = new FloatRemoveTipDialog(activity);
            activity.showPage(removeDialog);
        } else if (viewId == SdkUtils.getViewId(this.activity, "htsd_ll_change_password")) {
            ChangePasswordView changepasswordView = new ChangePasswordView(activity);
            activity.showPage(changepasswordView);
        } else if (viewId == SdkUtils.getViewId(this.activity, "htsd_ll_bindphone")) {
            AccountBindPhoneView bindPhoneView = new AccountBindPhoneView(activity);
            activity.showPage(bindPhoneView);
        }
    }
}
