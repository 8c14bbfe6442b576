package cn.jiguang.verifysdk.test;

import cn.jiguang.verifysdk.util.Logger;

/**
 * Debug hook: logs a numbered event with its value.
 */
public class DebugReporter {
	public static void report(int code, String msg, int value) {
		// Goes through debug, so it is written only when Logger.enabled is set.
		Logger.debug("DebugReporter", code + " " + msg + ": " + value);
	}
}
