/*
 * Exposes callback to page JavaScript and forwards each call to the given Handler as a message
 * with what 0 and a Bundle holding "resultCode" and "resultDes".
 */
package pay.web.bridge;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import sdk.util.SdkLog;

public class JsCallbackBridge {
	public Handler handler;

	public JsCallbackBridge(Activity ctx, Handler handler) {
		this.handler = handler;
	}

	/**
	 * @param resultCode 支付结果
	 * @param resultDes  描述
	 *                   js call back
	 */
	@JavascriptInterface
	public void callback(String resultCode, String resultDes) {
		SdkLog.log("js call back executed");
		// Page calls run on a WebView thread; sending through the Handler delivers them on its
		// looper.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		Bundle data = new Bundle();
		data.putString("resultCode", resultCode);
		data.putString("resultDes", resultDes);
		msg.setData(data);
		handler.sendMessage(msg);
	}

}
