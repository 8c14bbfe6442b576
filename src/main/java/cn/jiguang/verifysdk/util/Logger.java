package cn.jiguang.verifysdk.util;

import android.util.Log;

/**
 * Log wrapper of the verification code. debug and verbose lines are written only when enabled is
 * set; info, warn, error and fatal lines always.
 */
public class Logger {
	/**
	 * A static boolean starts false, so debug and verbose stay silent until this is set.
	 */
	public static boolean enabled;

	public static void verbose(String tag, String msg) {
		if (enabled) Log.v(tag, msg);
	}

	public static void verbose(String tag, String msg, Throwable t) {
		if (enabled) Log.v(tag, msg, t);
	}

	public static void debug(String tag, String msg) {
		if (enabled) Log.d(tag, msg);
	}

	public static void debug(String tag, String msg, Throwable t) {
		if (enabled) Log.d(tag, msg, t);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void info(String tag, String msg, Throwable t) {
		Log.i(tag, msg, t);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	/**
	 * Log.wtf may, depending on system settings, end the process instead of only logging.
	 */
	public static void fatal(String tag, String msg) {
		Log.wtf(tag, msg);
	}
}
