package cn.jiguang.verifysdk.carrier.cmcc;

import auth.task.TokenCallback;

import org.json.JSONObject;

/**
 * Through onGetTokenComplete, uiSdk is always true and the request code is passed on.
 */
public abstract class CmTokenListener implements TokenCallback {
	public abstract void onResult(boolean uiSdk, int requestCode,
			JSONObject jsonObject);

	@Override
	public void onGetTokenComplete(int requestCode, JSONObject jsonObject) {
		onResult(true, requestCode, jsonObject);
	}
}
