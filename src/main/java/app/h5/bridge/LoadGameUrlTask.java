/*
 * Logs in through the GameSdk singleton, then builds the game page URL from the login result and
 * loads it in the activity's WebView. The URL carries the login values plus the channel, the saved
 * account name and device identifiers. The callback also swaps the splash image for the WebView.
 * H5SessionHandler runs it on the UI thread.
 */
package app.h5.bridge;

import android.util.Log;
import android.view.View;

import app.auth.util.AccountUtils;
import app.channel.ChannelUtils;
import common.util.StringUtils;
import app.sdk.GameSdk;
import app.sdk.LoginCallback;
import app.sdk.LoginResult;
import sdk.util.PrefsHelper;

import com.dorratia.h5.MainActivity;

import java.net.URLEncoder;

public class LoadGameUrlTask implements Runnable {
	
	public final MainActivity activity;

	public LoadGameUrlTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Everything below runs inside the login callback, so the page loads only after the SDK
		// reports a result; the log line prints for any result, null included.
		GameSdk.getInstance().login(activity, new LoginCallback() {
			@Override
			public void onLoginResult(LoginResult pResult) {
				Log.i("H5WeiDuan","登录成功");
				// A null result leaves the splash visible and the WebView as it was; nothing is
				// loaded.
				if(pResult !=null){
					String playerId = pResult.userId;
					// The URL's timestamp and age parameters come from the result's status and
					// resultCode ints, and sign comes from its message field.
					int timestamp = pResult.status;
					int age = pResult.resultCode;
					String sign = pResult.message;
					String resUrl = "https://h5.game.example/index/YOUR_GAME_ID";
					StringBuffer buffer = new StringBuffer();
					// Text values are URL-encoded, so characters such as & or spaces inside them
					// stay in their own parameter; a null value is sent as "null".
					buffer.append(resUrl)
							.append(StringUtils.builderOf("?playerId=").append(URLEncoder.encode(playerId.toString())).toString())
							.append("&timestamp=" + timestamp)
							.append("&age=" + age)
							.append("&launchCode=" + URLEncoder.encode("" + ChannelUtils.getChannel(activity)))
							.append("&sign=" + URLEncoder.encode("" + sign))
							.append("&phone=" + URLEncoder.encode((String) PrefsHelper.getInstance(activity).get("dorratia_account_name","")))
							.append("&imei=" + URLEncoder.encode("" + AccountUtils.getDeviceId(activity)))
							.append("&mac=" + URLEncoder.encode("" + AccountUtils.getMacAddress(activity)))
							.append("&oaid=" + URLEncoder.encode("" + AccountUtils.getOaid(activity)));
					// The splash is hidden only after the URL is fully built, right before the
					// WebView is shown and told to load it.
					activity.splashImage.setVisibility(View.INVISIBLE);
					activity.webView.setVisibility(View.VISIBLE);
					activity.webView.loadUrl(buffer.toString());
				}
			}
		});
	}
}
