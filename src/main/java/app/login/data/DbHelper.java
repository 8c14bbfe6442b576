/*
 * Keeps saved login accounts in one SQLite table and converts rows to and from the nested Account
 * class. getInstance hands out one shared helper whose constructor opens the writable database
 * into the public db field, which every query and write below uses. isAccountPresent,
 * insertAccount and updateAccount match rows on open_id and return early when the account name is
 * empty, while getAllAccounts returns every row, newest last_login_time first.
 * Account.toContentValues and Account.fromCursor define the column mapping in each direction, so a
 * new column must be added to both and to the create statement.
 */
package app.login.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import sdk.util.SdkLog;

//DbHelper类
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Synchronized so two first calls cannot build two helpers; only the context from the first
     * call is kept, and later ones are ignored.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null)
            instance = new DbHelper(context);
        return instance;
    }

    public static DbHelper instance;
    public static final String DB_NAME = "hitalksdk_gl_sdk_db";
    final static String TABLE_ACCOUNT = "hitalksdk_gl_Account";
    /**
     * Opened once in the constructor and shared by all methods here instead of being reopened per
     * call.
     */
    public SQLiteDatabase db;

    public DbHelper(Context context) {
        // Schema version 1: onUpgrade runs only on a device whose existing database has a lower
        // version than the number passed here, so raising it to 2 triggers onUpgrade once.
        super(context, DB_NAME, null, 1);
        // Opening here runs onCreate when the database file does not exist yet, so the table
        // exists before any query.
        db = this.getWritableDatabase();
    }

    //create table
    @Override
    public void onCreate(SQLiteDatabase db) {
        //create new table
        db.execSQL("create table if not exists " + TABLE_ACCOUNT + " ( _id integer primary key autoincrement , open_id varchar(100),account_token varchar(1000),account_refresh_token varchar(1000),account_name varchar(100),account_pwd varchar(100),account_type integer,account_isbindphone integer,account_age integer,account_timestamp integer,account_sign varchar(100),last_login_time integer);");
    }

    /**
     * Reuses the create statement with if not exists, so an upgrade only creates a missing table
     * and leaves existing rows and columns untouched; a column added later would not reach old
     * tables this way.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //create table if missing
        db.execSQL("create table if not exists " + TABLE_ACCOUNT + " ( _id integer primary key autoincrement , open_id varchar(100),account_token varchar(1000),account_refresh_token varchar(1000),account_name varchar(100),account_pwd varchar(100),account_type integer,account_isbindphone integer,account_age integer,account_timestamp integer,account_sign varchar(100),last_login_time integer);");
    }

    /**
     * check whether a record with the account's open_id exists
     */
    public boolean isAccountPresent(Account account) {
        // The guard checks the name while the query below matches open_id, so an account with an
        // empty name reports false even if its open_id is stored.
        if (account.isNameEmpty()) {
            return false;
        }

        Cursor cursor = db.query(TABLE_ACCOUNT, null, "open_id=?", new String[]{account.openId}, null, null, null);
        // The count is read before closing, since a closed cursor can no longer be queried.
        int count = cursor.getCount();
        cursor.close();

        // open_id has no unique constraint, so the count can exceed 1; any match counts as
        // present.
        if (count < 1) {
            SdkLog.log("isAccountPresent(...) - false");
            return false;
        }

        SdkLog.log("isAccountPresent(...) - true");
        return true;
    }

    /**
     * insert a new Acccount info
     */
    public long insertAccount(Account account) {
        // Same -1 as a failed insert, so callers treat a skipped account and a failed insert
        // alike.
        if (account.isNameEmpty())
            return -1;

        long ret = -1;

        try {
            // SQLiteDatabase.insert returns the new row id or -1 on error, and autoincrement ids
            // start at 1, so ret > 0 marks success.
            ret = db.insert(TABLE_ACCOUNT, null, account.toContentValues());
            if (ret > 0) {
                SdkLog.log("DBHelper.insertNewAccount()");
            }
        } catch (Exception e) {
            // Exceptions thrown outside insert's own handling, for example while building the
            // values, also yield -1.
            e.printStackTrace();
            return -1;
        }

        return ret;
    }

    /**
     * update account info
     */
    public int updateAccount(Account account) {
        // Returning -1 rather than 0 lets callers tell a skipped update from one that matched no
        // row.
        if (account.isNameEmpty())
            return -1;

        int ret = -1;
        try {
            SdkLog.log("DBHelper.updateAccount() - " + account.openId);

            // Returns the number of rows changed; every row with this open_id gets the same
            // values, and 0 means nothing matched and the account still needs insertAccount.
            // toContentValues stamps the current time when lastLoginTime is 0, so an update can
            // move the account to the top of getAllAccounts.
            ret = db.update(TABLE_ACCOUNT, account.toContentValues(), "open_id=?", new String[]{account.openId});
            if (ret > 0) {
                SdkLog.log("DBHelper.updateAccount(...)+update a record");
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return ret;
    }

    /**
     * get All Accounts
     */
    public ArrayList<Account> getAllAccounts() {
        ArrayList<Account> accounts = new ArrayList<Account>();

        // Newest first: a row with last_login_time 2000 is returned before one with 1000.
        String orderby = "last_login_time desc";

        Cursor cursor = db.query(TABLE_ACCOUNT, null, null, null, null, null, orderby);
        // On an empty table moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false) {
            // fromCursor returns null only after the last row, which the loop condition already
            // excludes.
            Account account = Account.fromCursor(cursor);
            if (account != null) {
                SdkLog.log("DBHelper.getAllAccounts() - ");
                accounts.add(account);
            }

            cursor.moveToNext();
        }
        cursor.close();

        return accounts;
    }

    //Account类
    public static class Account {
        public String openId = "";              //OpenId
        public String token = "";               //token
        public String refreshToken = "";        //refresh_token
        public String name = "";                //name
        public String password = "";            //password
        public int accountType;                 //accountType
        /**
         * 0 means unset: toContentValues stores the current time instead.
         */
        public long lastLoginTime = 0;          //lastLoginTime
        public int age = -1;                    //age
        /**
         * Defaults to null, which ContentValues stores as SQL NULL.
         */
        public String sign;                     //sign
        public int timestamp;                   //timestamp
        public int bindPhone;                   //bindPhone

        /**
         * Reads the row the cursor is on and leaves the position unchanged; the caller moves the
         * cursor. Columns are looked up by name, so the query must include them all, as
         * getAllAccounts does by passing a null projection.
         */
        public static Account fromCursor(Cursor cursor) {
            if (cursor.isAfterLast())
                return null;
            Account account = new Account();
            // getString returns null for a NULL column, so string fields can be null here even
            // though their defaults are empty strings.
            account.openId = cursor.getString(cursor.getColumnIndex("open_id"));
            account.token = cursor.getString(cursor.getColumnIndex("account_token"));
            account.refreshToken = cursor.getString(cursor.getColumnIndex("account_refresh_token"));
            account.name = cursor.getString(cursor.getColumnIndex("account_name"));
            account.password = cursor.getString(cursor.getColumnIndex("account_pwd"));
            account.accountType = cursor.getInt(cursor.getColumnIndex("account_type"));
            account.lastLoginTime = cursor.getLong(cursor.getColumnIndex("last_login_time"));
            account.age = cursor.getInt(cursor.getColumnIndex("account_age"));
            account.timestamp = cursor.getInt(cursor.getColumnIndex("account_timestamp"));
            account.sign = cursor.getString(cursor.getColumnIndex("account_sign"));
            account.bindPhone = cursor.getInt(cursor.getColumnIndex("account_isbindphone"));
            return account;
        }

        /**
         * Only the exact empty string counts; a null or blank name is treated as non-empty.
         */
        public boolean isNameEmpty() {
            return "".equals(name);
        }

        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("open_id", openId);
            values.put("account_token", token);
            values.put("account_refresh_token", refreshToken);
            values.put("account_name", name);
            values.put("account_pwd", password);
            values.put("account_type", accountType);
            values.put("account_age", age);
            values.put("account_sign", sign);
            values.put("account_timestamp", timestamp);
            values.put("account_isbindphone", bindPhone);
            // Example: with lastLoginTime 0 the row gets System.currentTimeMillis(), and with 5000
            // it gets 5000; the field on this object is not changed.
            values.put("last_login_time", lastLoginTime == 0 ?
                    System.currentTimeMillis() : lastLoginTime);
            return values;
        }

        @Override
        public String toString() {
            // Builds a single line of key=value pairs separated by spaces and ending in a newline.
            StringBuilder buff = new StringBuilder("open_id=");
            buff.append(openId).append(" ")
                .append("token=");
            buff.append(token).append(" ").append(" ").append("refresh_token=");
            buff.append(refreshToken).append(" ")
                .append("account_name=").append(name).append(" ")
                .append("account_password=").append(password).append(" ")
                .append("account_type=").append(accountType).append(" ")
                .append("is_bindphone=").append(bindPhone).append(" ")
                .append("age=").append(age).append(" ")
                .append("timestamp=").append(timestamp).append(" ")
                .append("sign=").append(sign).append(" ")
                .append("last_login_time=").append(lastLoginTime).append("\n");
            return buff.toString();
        }
    }

}
