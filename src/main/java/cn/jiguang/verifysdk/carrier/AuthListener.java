package cn.jiguang.verifysdk.carrier;

import android.os.Bundle;

/**
 * Receives one result of an adapter: the adapter's type, the raw reply, the mapped code, the
 * operator, the carrier's own code and message, the token, the (masked) number, the trace id and
 * any extras.
 */
public interface AuthListener {
	/**
	 * code is the mapped value; rawCode and msg are passed on as the carrier gave them.
	 */
	void onAuthResult(String type, String raw, int code, String operator, int rawCode, String msg,
			String token, String number, String traceId, Bundle extra);
}
