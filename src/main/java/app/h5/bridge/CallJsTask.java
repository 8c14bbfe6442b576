/*
 * Runnable that passes a string to the page's H0305.prototype.ClientToJs function. It does this by
 * loading a javascript: URL in the activity's WebView, with the string placed inside single quotes
 * as the call's only argument.
 */
package app.h5.bridge;

import common.util.StringUtils;

import com.dorratia.h5.MainActivity;

public class CallJsTask implements Runnable {
	
	public final MainActivity activity;
	public final String script;

	public CallJsTask(MainActivity activity, String script) {
		this.activity = activity;
		this.script = script;
	}

	@Override
	public void run() {
		activity.webView.loadUrl(
				StringUtils.builderOf("javascript:H0305.prototype.ClientToJs('")
				.append(script)
				.append("')")
				.toString());
	}
}
