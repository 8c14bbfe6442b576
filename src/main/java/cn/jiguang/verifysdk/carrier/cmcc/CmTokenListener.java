package cn.jiguang.verifysdk.carrier.cmcc;

import auth.task.TokenCallback;

import org.json.JSONObject;

/**
 * Through onGetTokenComplete, uiSdk is always true and resultCode fills the authType slot.
 */
public abstract class CmTokenListener implements TokenCallback {
	public abstract void onResult(boolean result, int authType,
			JSONObject jsonObject);

	@Override
	public void onGetTokenComplete(int resultCode, JSONObject jsonObject) {
		onResult(true, resultCode, jsonObject);
	}
}
