/*
 * Shows the account name and password from a one-key login, stored in the LoginResult passed in,
 * and lets the user continue into the game. Tapping the continue button first saves a screenshot
 * of the window to the device's image store, then requires the agreement box. It then persists the
 * account and tokens, reports registration and login to analytics, and routes by age and real-name
 * switch like the account login callback. The close icon goes back through the activity.
 */
package app.login.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.login.data.SdkUtils;
import app.model.LoginResult;
import app.sdk.analytics.AnalyticsManager;
import sdk.auth.ToastHelper;
import ui.privacy.BaseDialog;
import com.caltetro.sdk.common.views.PrivacyWebActivity;
import com.caltetro.sdk.login.LoginActivity;
import sdk.util.PrefsHelper;

import java.util.UUID;

/**
 * 一键登录成功后显示的游客账号界面
 */
public class OneKeyLoginView extends BaseDialog {

    public LoginActivity activity;
    public TextView usernameText;
    public TextView passwordText;
    public Button toGameButton;
    public ImageView deleteIcon;
    /**
     * Supplies everything the continue button persists and routes on; nothing is saved until that
     * button is tapped.
     */
    public LoginResult accountInfo;
    public String account;
    public String password;
    //协议布局
    public CheckBox agreeCheckBox;
    public TextView userAgreeText;
    public TextView privateAgreeText;



    public OneKeyLoginView(LoginActivity activity, LoginResult accountInfo) {
        super(activity, SdkUtils.getLayoutId(activity, "htsd_onekeylogin_view"));
        this.activity = activity;
        this.accountInfo = accountInfo;
        // Account and password are copied out so they can be appended to the labels below and
        // stored on continue.
        account = accountInfo.account;
        password = accountInfo.password;
        deleteIcon = (ImageView) this.findViewById(SdkUtils.getViewId(activity, "deleteIv"));
        deleteIcon.setOnClickListener(this);
        toGameButton = (Button) this.findViewById(SdkUtils.getViewId(activity, "togameBt"));
        toGameButton.setOnClickListener(this);
        usernameText = (TextView) this.findViewById(SdkUtils.getViewId(activity, "loginusernameEt"));
        passwordText = (TextView) this.findViewById(SdkUtils.getViewId(activity, "loginpasswordEt"));
        // Appends to the label text already in the layout after one space, so a label reading
        // "Account:" with account abc becomes "Account: abc".
        usernameText.setText(usernameText.getText() + " " + account);
        passwordText.setText(passwordText.getText() + " " + password);

        //查找协议控件
        agreeCheckBox = (CheckBox) this.findViewById(SdkUtils.getViewId(activity,"regCb"));
        userAgreeText = (TextView) findViewById(SdkUtils.getViewId(activity, "userAgreeTv"));
        privateAgreeText = (TextView) findViewById(SdkUtils.getViewId(activity,"privateAgreeTv"));
        userAgreeText.setOnClickListener(this);
        privateAgreeText.setOnClickListener(this);
        userAgreeText.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
        privateAgreeText.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The screenshot runs on every tap of this button, before and regardless of the agreement
        // check; any failure in it is only printed, and login carries on.
        if (id == SdkUtils.getViewId(activity, "togameBt")) {
            //保存截图
            try {
                // 获取当前发生事件的活动窗体的根元素
                View view = this.activity.getWindow().getDecorView();
                // 设置是否可以进行绘图缓存
                view.setDrawingCacheEnabled(true);
                // 开始绘图缓存
                view.buildDrawingCache();
                // 获取绘图缓存所在的位图
                Bitmap bitmap = view.getDrawingCache();
                // 如果要获取的话，必须要SD中加入"写SD"的权限才可以，
                String url = MediaStore.Images.Media.insertImage(this.activity.getContentResolver(), bitmap,
                        UUID.randomUUID() + "."  + "png", "");
                // 通知系统扫描新插入的图片
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                this.activity.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //检测有无勾选协议
            if (!agreeCheckBox.isChecked()) {
                // With the agreement unchecked nothing is stored and no page changes; tapping
                // again repeats the screenshot.
                ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_privacy_error"));
                return;
            }

            //设置保存AccountInfo
            app.sdk.LoginResult result = new app.sdk.LoginResult();
            // Same field mapping as the account login: player id, timestamp, sign and age fill
            // userId, status, message and resultCode.
            result.userId = accountInfo.playerId;
            result.status = accountInfo.timestamp;
            result.message = accountInfo.sign;
            result.resultCode = accountInfo.age;
            //保存一键登录信息
            //保存账号信息到本地,在app启动时可登录
            PrefsHelper.getInstance(this.activity).put("dorratia_account_name", this.account);
            PrefsHelper.getInstance(this.activity).put("dorratia_open_id", this.accountInfo.playerId);
            // Login type 1 is written, as for an account-password login, and account type 1 is
            // passed to saveLoginInfo below, the type LoginView's saved-account list selects.
            PrefsHelper.getInstance(this.activity).put("htsd_gl_last_login_type", 1);
            PrefsHelper.getInstance(this.activity).put("dorratia_token", this.accountInfo.token);
            PrefsHelper.getInstance(this.activity).put("dorratia_refresh_token", this.accountInfo.refreshToken);

            SdkUtils.saveLoginInfo(
                    activity,
                    accountInfo.playerId,
                    this.accountInfo.account,
                    this.accountInfo.password,
                    1,
                    this.accountInfo.token,
                    this.accountInfo.refreshToken,
                    this.accountInfo.age,
                    this.accountInfo.sign,
                    this.accountInfo.timestamp);
            // 注册后同时记录登录
            AnalyticsManager.getInstance().onRegister(activity, result.userId);
            // Unlike the account login, both a registration with the user id and a login are
            // reported, registration first.
            AnalyticsManager.getInstance().onLogin(activity);

            // Routing matches the login callbacks: age 20 with switch 0 finishes at once, age 0
            // with switch 0 opens ToRealNameDialog, and age 0 with switch 1 opens RealNameDialog.
            if ((accountInfo.age > 0 || accountInfo.realNameSwitchs == -1)
                    && accountInfo.realNameSwitchs != 1) {
                activity.switchAccount(result);
                return;
            }
            BaseDialog nextDialog = null;
            if (accountInfo.age <= 0 && accountInfo.realNameSwitchs != -1) {
                if (accountInfo.realNameSwitchs == 0) {
                    nextDialog = new ToRealNameDialog(activity, result);
                } else {
                    nextDialog = new RealNameDialog(activity, result, true);
                }
            } else if (accountInfo.realNameSwitchs == 1) {
                // Only positive ages with switch 1 get here; realNameResult 0 opens
                // AntiAddictionView, and any other value finishes.
                if (accountInfo.age <= 0 || accountInfo.realNameResult != 0) {
                    activity.switchAccount(result);
                    return;
                } else {
                    nextDialog = new AntiAddictionView(activity);
                }
            }
            if (nextDialog != null) {
                activity.replacePage(nextDialog);
            }
        } else if (id == SdkUtils.getViewId(activity, "deleteIv")) {
            // Closing hands control to the activity's back handling without saving anything.
            activity.onBackPressed();
        }
        else if (id==SdkUtils.getViewId(activity,"userAgreeTv")){
            // 1 opens the user agreement page and 0 the privacy page, as on LoginView.
            PrivacyWebActivity.start(activity,1);
        }else if (id==SdkUtils.getViewId(activity,"privateAgreeTv")){
            PrivacyWebActivity.start(activity,0);
        }
    }
}
