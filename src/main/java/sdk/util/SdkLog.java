/*
 * Writes non-empty messages at info level under the ACME_SDK tag, ignoring any logging exception.
 */
package sdk.util;

import android.util.Log;

import app.login.data.SdkUtils;

public class SdkLog {

	public static final String TAG = "ACME_SDK";

	public static void log(String log) {
		if(SdkUtils.isEmpty(log)) {
			return;
		}
        try {
            Log.i(TAG, log);
        } catch (Exception e) {}
	}
}
