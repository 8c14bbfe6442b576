package app.model;

/**
 * A saved account as the login pages use it; SdkUtils copies it to and from the account table's rows.
 */
public class AccountInfo {
    /**
     * Text fields start empty rather than null; sign has no default and may be null.
     */
    public String openId = "";
    public String token = "";
    public String refreshToken = "";
    public String name = "";
    public String password = "";
    public int accountType;
    public long lastLoginTime = 0;
    public int age = -1;
    public String sign;
    public int timestamp;
    public int bindPhone;
}
