/*
 * Defines the common contract for carrier login back ends: string operator codes, integer action
 * ids, abstract setup and auth entry points, and two defaults. dispatch returns null and
 * isSdkAvailable returns false unless a subclass overrides them. Subclasses fall back to dispatch
 * here, so any id nobody handles ends with null.
 */
package cn.jiguang.verifysdk.carrier;

import android.os.Bundle;

/**
 * unicomAltCode and mobileAltCode hold the same strings as unicomCode and mobileCode, so a
 * comparison by value cannot tell them apart.
 */
public abstract class CarrierAuthBase {
	public static String unicomCode = "CU";
	public static String telecomCode = "CT";
	public static String mobileCode = "CM";
	public static String unicomCode2 = "CU2";
	public static String unicomAltCode = "CU";
	public static String telecomCode2 = "CT2";
	public static String telecomCode3 = "CT3";
	public static String mobileAltCode = "CM";

	// action ids understood by dispatch
	public static int actionSetLog = 1;
	public static int actionInit = 2;
	public static int actionNetworkInfo = 3;
	public static int actionCloseAuthPage = 4;
	public static int actionCheckActivity = 5;
	public static int actionIsLoginActivity = 6;

	public abstract void initAppInfo(String appId, String appKey, int timeOut,
			Bundle options);

	public abstract void preGetPhoneInfo(AuthListener listener);

	public abstract void login(AuthListener listener);

	public abstract void getToken(AuthListener listener);

	public abstract String getOperatorType();

	public abstract void setAppInfo(String appId, String appKey, int timeOut,
			Bundle options);

	/**
	 * Final fallback in the dispatch chain: any id reaching here yields null, which callers get as
	 * "no answer".
	 */
	public Object dispatch(int id, Object arg) {
		return null;
	}

	public boolean isSdkAvailable() {
		return false;
	}
}
