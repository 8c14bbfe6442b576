package cn.jiguang.verifysdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers from the app's manifest and the device's network state.
 */
public class ManifestUtils {
	public static boolean isActivityDeclared(Context context, Class cls) {
		try {
			// Flags 0 are enough, since only the lookup matters; an undeclared activity throws
			// NameNotFoundException.
			context.getPackageManager().getActivityInfo(new ComponentName(context, cls), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * True when a network is connected; with mobileOnly, only when that network is mobile data.
	 */
	public static boolean isNetworkAvailable(Context context, boolean mobileOnly) {
		// Only the default network is checked, so with WiFi active and mobile data on, mobileOnly
		// gives false.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && (!mobileOnly || info.getType() == ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean isMobileNetworkActive(Context context) {
		return isNetworkAvailable(context, true);
	}
}
