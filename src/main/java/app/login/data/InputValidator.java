/*
 * Checks login form input: a password or account name passes only when it is non-empty and 6 to 12
 * characters long, returning "1", and otherwise returns a localized error message from resources,
 * so callers must compare against "1".
 */
package app.login.data;

import android.content.Context;

//输入验证器类
public class InputValidator {

    /**
     * 密码先检查是否为空 然后检查长度
     */
    public static String checkPassword(String password, Context context) {
        return SdkUtils.isEmpty(password) || password.length() < 6 || password.length() > 12 ?
                SdkUtils.getString(context, "htsd_password_reg_error") : "1";
    }

    /**
     * 账号先检查是否为空 然后检查长度
     */
    public static String checkAccount(String account, Context context) {
        return SdkUtils.isEmpty(account) || account.length() < 6 || account.length() > 12  ?
                SdkUtils.getString(context, "htsd_account_reg_error") : "1";
    }
}
