/*
 * Reads entries from the app's manifest metadata, as text or as an int.
 */
package sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.login.data.SdkUtils;

public class AppMetaUtils {

	/**
	 * Returns "" for an empty key, no metadata or a missing entry, and null when the lookup throws.
	 */
	public static String getMetaDataString(Context context, String key){
		if(SdkUtils.isEmpty(key)) {
			return "";
		}
		try {
			String result = "";
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				Object value = appInfo.metaData.get(key);
				if(value != null) {
					// Any stored type is turned to text, so an int entry 5 comes back as "5".
					result = String.valueOf(value);
				}
			}
			return result;
		} catch (Exception e) {
			String msg = "AppInfoUtils_" + "getMetaDataInApp Exception: " + e.getMessage();
			try {
				Log.e(SdkLog.TAG, msg);
			} catch (Exception logError) {}
		}
		// Reached only after an exception.
		return null;
	}

	public static int getMetaDataInt(Context context,String key){
		if(SdkUtils.isEmpty(key)) {
			return -1;
		}
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				// Bundle.getInt returns the default when the entry is not stored as an int, so a
				// text value gives -1 just like a missing one. -1 is also what an empty key,
				// absent metadata or a failed lookup returns.
				return appInfo.metaData.getInt(key, -1);
			}
		} catch (Exception e) {
			String msg = "AppInfoUtils_" + "getMetaDataBoolean Exception: " + e.getMessage();
			try {
				Log.e(SdkLog.TAG, msg);
			} catch (Exception logError) {}
		}
		return -1;
	}
}
