/*
 * Builds the account-and-password login page. It loads saved accounts of type 1 from the local
 * database, offers them in a drop-down under the name field, and sends either an account login or
 * a one-key login request. Before an account login the name and password are validated and the
 * agreement box must be checked; the body is then signed, and AccountLoginCallback receives the
 * reply. Both requests store a wait dialog in the dialog field for the callbacks to close.
 * Deleting a drop-down entry removes the account from storage and reloads the list shared by the
 * adapter and the item-click handler.
 */
package app.login.view;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.auth.util.AccountUtils;
import app.login.data.DbHelper;
import app.login.data.InputValidator;
import app.login.data.SdkUtils;
import app.model.AccountInfo;
import sdk.auth.RequestSigner;
import sdk.auth.ToastHelper;
import ui.privacy.BaseDialog;
import com.caltetro.sdk.common.views.PrivacyWebActivity;
import com.caltetro.sdk.login.LoginActivity;
import sdk.util.SdkLog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 账号登录界面
 */
public class LoginView extends BaseDialog implements AdapterView.OnItemClickListener {
    public LayoutInflater inflater;

    public EditText usernameField;
    public EditText passwordField;
    public Button loginButton;
    public Button oneKeyButton;
    public Button phoneLoginButton;
    public Button registerButton;
    public ImageView arrowDownView;
    public ImageView showPasswordIcon;
    public CheckBox agreeCheckBox;
    public TextView userAgreeText;
    public TextView privateAgreeText;
    /**
     * True while the password shows as plain text; togglePasswordVisibility flips this and the
     * icon together.
     */
    public boolean passwordVisible;
    /**
     * Saved accounts of type 1 shown in the drop-down; onItemClick indexes this list, so it must
     * stay the same list the adapter displays.
     */
    public ArrayList<AccountInfo> accounts;

    //记录选择的账号
    public AccountInfo selectedAccount;
    /**
     * Wait dialog shown while a request is pending; AccountLoginCallback dismisses whatever is
     * held here.
     */
    public Dialog dialog;
    public LoginActivity activity;
    /**
     * The popup, its list and its adapter are created on the first drop-down click and reused
     * afterwards.
     */
    public PopupWindow accountPopup = null;
    public ListView accountList = null;
    public AccountAdapter accountAdapter = null;

    public LoginView(LoginActivity activity) {

        super(activity, SdkUtils.getLayoutId(activity, "htsd_login_main_view"));
        // Starts true so that the togglePasswordVisibility call below flips it to false and the
        // password opens masked.
        this.passwordVisible = true;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        ArrayList<AccountInfo> accs = new ArrayList<AccountInfo>();
        DbHelper dbHelper = DbHelper.getInstance(activity);
        //查询账号类型为1的本地账号
        ArrayList<DbHelper.Account> all_accounts = new ArrayList<DbHelper.Account>();
        SQLiteDatabase db = dbHelper.db;
        // Selects every column of rows with account type 1; no ORDER BY is given, so the list
        // order is whatever SQLite returns.
        Cursor cursor = db.query("hitalksdk_gl_Account", null, "account_type=?", new String[]{"1"}, null, null, null);
        // moveToFirst returns false on an empty result, leaving all_accounts empty; rows that
        // fromCursor turns into null are skipped.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DbHelper.Account account = DbHelper.Account.fromCursor(cursor);
                if (account != null) {
                    SdkLog.log("DBHelper.getAllAccounts() - ");
                    all_accounts.add(account);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        //转化类型
        if (all_accounts.size() > 0) {
            for (int i = 0; i < all_accounts.size(); i++) {
                DbHelper.Account account = all_accounts.get(i);
                // Copies only name, password, type, open id, tokens and last login time into
                // AccountInfo; age, sign and timestamp are not carried over.
                AccountInfo temp = new AccountInfo();
                temp.name = account.name;
                temp.password = account.password;
                temp.accountType = account.accountType;
                temp.openId = account.openId;
                temp.token = account.token;
                temp.refreshToken = account.refreshToken;
                temp.lastLoginTime = account.lastLoginTime;
                accs.add(temp);
            }
        }
        accounts = accs;
        //初始化ui界面
        usernameField = (EditText) this
                .findViewById(SdkUtils.getViewId(activity, "loginusernameEt"));
        passwordField = (EditText) this
                .findViewById(SdkUtils.getViewId(activity, "loginpasswordEt"));

        loginButton = (Button) this.findViewById(SdkUtils.getViewId(activity, "loginBtn"));
        // Each clickable view routes to onClick, which matches the view id against resource ids
        // looked up by name.
        loginButton.setOnClickListener(this);
        oneKeyButton = (Button) this.findViewById(SdkUtils.getViewId(activity, "oneKeyBtn"));
        oneKeyButton.setOnClickListener(this);
        phoneLoginButton = (Button) this.findViewById(SdkUtils.getViewId(activity, "loginphoneBtn"));
        phoneLoginButton.setOnClickListener(this);
        registerButton = (Button) this.findViewById(SdkUtils.getViewId(activity, "registerBtn"));
        registerButton.setOnClickListener(this);
        arrowDownView = (ImageView) this.findViewById(SdkUtils.getViewId(activity, "arrowDown"));
        arrowDownView.setOnClickListener(this);
        showPasswordIcon = (ImageView) this.findViewById(SdkUtils.getViewId(activity, "isshowpwdIv"));
        showPasswordIcon.setOnClickListener(this);
        togglePasswordVisibility();
        //查找协议控件
        agreeCheckBox = (CheckBox) this.findViewById(SdkUtils.getViewId(activity, "regCb"));
        userAgreeText = (TextView) findViewById(SdkUtils.getViewId(activity, "userAgreeTv"));
        privateAgreeText = (TextView) findViewById(SdkUtils.getViewId(activity, "privateAgreeTv"));
        userAgreeText.setOnClickListener(this);
        privateAgreeText.setOnClickListener(this);
        // setFlags replaces the paint's existing flags with the underline flag alone rather than
        // adding to them.
        userAgreeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privateAgreeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }

    /**
     * Holds the views of one row so a recycled row does not need findViewById again.
     */
    public class ViewHolder {
        public TextView accountName;
        public RelativeLayout deleteArea;
    }

    /**
     * Adapter for the drop-down; its accounts field is replaced from outside whenever the list is
     * reloaded, so notifyDataSetChanged must follow each change.
     */
    public class AccountAdapter extends BaseAdapter {

        //list为popupwind显示的用户名
        public ArrayList<AccountInfo> accounts;

        public AccountAdapter(ArrayList<AccountInfo> accounts) {
            this.accounts = accounts;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when an earlier entry is deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            final String userClue = accounts.get(position).name;
            final String userPassword = accounts.get(position).password;
            final String userID = accounts.get(position).openId;
            final  int accountType = accounts.get(position).accountType;
            // Inflates and tags a new row only when no recycled view is given; otherwise the
            // holder is read back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(SdkUtils.getLayoutId(activity, "htsd_account_list_item"), null);
                viewHolder = new ViewHolder();
                viewHolder.accountName = (TextView) convertView
                        .findViewById(SdkUtils.getViewId(activity, "accountnameTv"));
                viewHolder.deleteArea = (RelativeLayout) convertView
                        .findViewById(SdkUtils.getViewId(activity, "accountdeleRl"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.accountName.setText(userClue);
            // 给List的Item添加的对应删除数据的删除按钮的监听过程，也就是在哪点击哪条数据删
            // 然后触发这个监听
            viewHolder.deleteArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Removes from the current list first, then from storage by open id; the list
                    // is then rebuilt from storage, so the local removal only matters until that
                    // reload.
                    accounts.remove(position);
                    SdkUtils.removeAccount(activity, userID);
                    //重新获取获取被删除后的账号列表
                    ArrayList<AccountInfo> accs = new ArrayList<AccountInfo>();
                    // Unlike the constructor, this reload reads every account and keeps type 1 in
                    // code, giving the same filter as the constructor's query.
                    ArrayList<DbHelper.Account> all_accounts = DbHelper.getInstance(activity).getAllAccounts();
                    if (all_accounts.size() > 0) {
                        for (int i = 0; i < all_accounts.size(); i++) {
                            DbHelper.Account account = all_accounts.get(i);
                            AccountInfo temp = new AccountInfo();
                            temp.name = account.name;
                            temp.password = account.password;
                            temp.accountType = account.accountType;
                            temp.openId = account.openId;
                            temp.token = account.token;
                            temp.refreshToken = account.refreshToken;
                            temp.lastLoginTime = account.lastLoginTime;
                            if (temp.accountType == 1) {
                                accs.add(temp);
                            }
                        }
                    }
                    // Both references get the same new list so onItemClick and the adapter keep
                    // indexing the same entries.
                    LoginView.this.accounts = accs;
                    accountAdapter.accounts = accs;
                    // With the last account deleted the popup closes, since nothing is left to
                    // pick.
                    if (LoginView.this.accounts == null || accounts.size() == 0) {
                        accountPopup.dismiss();
                    }
                    accountAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One-key login sends a signed empty JSON object, and LoginMainCallback receives the reply
        // along with this view.
        if (id == SdkUtils.getViewId(activity, "oneKeyBtn")) {// 一键登录
            // 对登录请求进行签名
            RequestSigner requestSigner = RequestSigner.getInstance(activity);
            JSONObject json = null;
            try {
                json = new JSONObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestSigner.sign(json);
            String reqBody = json.toString();
            AccountUtils.sendRequest(activity, "https://isp.gamesdk.example/login/touristCreate", reqBody, new LoginMainCallback(this));
            this.dialog = AccountUtils.showWaitDialog(activity);

        } else if (id == SdkUtils.getViewId(activity, "loginBtn")) {// 登录按钮
            //获取输入框文本,并对账户密码进行合法性校验
            String userLoginName = usernameField.getText().toString();
            String userPassword = passwordField.getText().toString();

            // Both checks run before either result is used; the code treats "1" as a pass and
            // shows any other returned string as the toast.
            String inputCheckAccRes = InputValidator.checkAccount(userLoginName, activity);
            String inputCheckPwdRes = InputValidator.checkPassword(userPassword, activity);
            // 合法性校验通过后
            if (inputCheckAccRes != "1") {// 账户合法性校验不通过
                // When both checks fail, the account error wins: focus moves to the name field and
                // only its message is shown.
                usernameField.requestFocus();
                ToastHelper.showToast(activity, inputCheckAccRes);
                return;
            } else if (inputCheckPwdRes != "1") {// 密码合法性校验不通过
                passwordField.requestFocus();
                ToastHelper.showToast(activity, inputCheckPwdRes);
                return;
            } else {
                //用户名和密码都合法的情况下检查是否勾选了协议
                if (!agreeCheckBox.isChecked()) {
                    // Agreement is checked only after both fields pass, so invalid input is
                    // reported first.
                    ToastHelper.showToast(activity, SdkUtils.getString(activity, "htsd_privacy_error"));
                    return;
                }
            }
            // 对登录请求进行签名
            RequestSigner requestSigner = RequestSigner.getInstance(activity);
            JSONObject json = null;
            try {
                json = new JSONObject();
                json.put("account", userLoginName);
                json.put("password", userPassword);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Signing comes after both fields are added; the credentials are also passed to the
            // callback, which stores them only on success.
            requestSigner.sign(json);
            String reqBody = json.toString();

            //登录通过账号密码进行请求
            AccountUtils.sendRequest(activity, "https://isp.gamesdk.example/login/playerAccount", reqBody, new AccountLoginCallback(this, userLoginName, userPassword));
            //显示加载界面
            this.dialog = AccountUtils.showWaitDialog(activity);

        } else if (id == SdkUtils.getViewId(activity, "loginphoneBtn")) {// 手机号登录
            // Phone login and registration open on top of this page through pushPage.
            activity.pushPage(new LoginMainView(activity));

        } else if (id == SdkUtils.getViewId(activity, "registerBtn")) {// 注册按钮
            activity.pushPage(new AccountRegisterView(activity));

        } else if (id == SdkUtils.getViewId(activity, "arrowDown")) {// list按钮

            // 设置弹出布局的宽
            int width = this.findViewById(SdkUtils.getViewId(activity, "loginusernameRl")).getWidth();

            // The name row's width is read on each click but used only when the popup is first
            // created, so the popup keeps its first width.
            if (accountAdapter == null) {
                accountAdapter = new AccountAdapter(accounts);
            } else {
                // Points the adapter at the current list, which a deletion may have replaced.
                accountAdapter.accounts = accounts;
            }
            if (accountList == null) {
                accountList = new ListView(activity);
            }
            accountList.setDivider(new ColorDrawable(0xffe0e0e0));
            accountList.setCacheColorHint(0xff313133);
            accountList.setOnItemClickListener(this);
            accountList.setDividerHeight(1);
            accountList.setScrollbarFadingEnabled(true);
            accountList.setAdapter(accountAdapter);
            if (accountPopup == null) {
                accountPopup = new PopupWindow(accountList, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }

            accountPopup.setFocusable(true);
            // Focusable so the popup takes touches; outside touch plus the background drawable set
            // below let a tap outside close it.
            accountPopup.setOutsideTouchable(true);
            // 设置背景图片
            accountPopup.setBackgroundDrawable(getResources().getDrawable(
                    SdkUtils.getDrawableId(activity, "htsd_round_white_bg")));

            // 设置好参数之后再show

            RelativeLayout usernameLayout = (RelativeLayout) this
                    .findViewById(SdkUtils.getViewId(activity, "loginusernameRl"));
            // Drops the list directly below the name row.
            accountPopup.showAsDropDown(usernameLayout);
        }else if (id==SdkUtils.getViewId(activity,"isshowpwdIv")){
            //点击显示或者隐藏密码按钮
            togglePasswordVisibility();
        }else if (id==SdkUtils.getViewId(activity,"userAgreeTv")){
            // The user-agreement text opens the web page with 1 and the privacy text with 0.
            PrivacyWebActivity.start(activity, 1);
        }else if (id==SdkUtils.getViewId(activity,"privateAgreeTv")){
            PrivacyWebActivity.start(activity, 0);
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fills both fields from the chosen saved account; position indexes this page's accounts
        // list, which the delete handler keeps equal to the adapter's.
        selectedAccount = accounts.get(position);
        usernameField.setText(selectedAccount.name);
        passwordField.setText(selectedAccount.password);
        accountPopup.dismiss();
    }

    /**
     * 切换密码显示状态
     */
    public final void togglePasswordVisibility() {
        // Shows the password when it is hidden and masks it when it is shown, switching the icon
        // to match the new state.
        if (!passwordVisible) {
            showPasswordIcon.setImageResource(SdkUtils.getDrawableId(this.activity, "htsd_passwod_show"));
            HideReturnsTransformationMethod returnVisiblePwd = HideReturnsTransformationMethod.getInstance();
            passwordField.setTransformationMethod(returnVisiblePwd);
            passwordVisible = true;
        } else {
            showPasswordIcon.setImageResource(SdkUtils.getDrawableId(this.activity, "htsd_passwod_hide"));
            PasswordTransformationMethod hiddenPwd = PasswordTransformationMethod.getInstance();
            passwordField.setTransformationMethod(hiddenPwd);
            passwordVisible = false;
        }
    }


}
