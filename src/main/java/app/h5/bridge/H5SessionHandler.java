/*
 * Reloads the H5 game when its session ends or is ready. Both methods post LoadGameUrlTask to the
 * UI thread to log in again and load the game URL. The expired path first shows the splash image
 * and hides and blanks the WebView.
 */
package app.h5.bridge;

import android.view.View;

import app.sdk.SdkConfig;

import com.dorratia.h5.MainActivity;

public class H5SessionHandler implements SdkConfig {
	
	public final MainActivity activity;

	public H5SessionHandler(MainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 加载闪屏页面，清空游戏页面，重新加载游戏
	 */
	public void onSessionExpired() {
		activity.splashImage.setVisibility(View.VISIBLE);
		activity.webView.setVisibility(View.GONE);
		// Loading about:blank unloads the current game page before the new login starts, so the
		// old page is not left running behind the splash.
		activity.webView.loadUrl("about:blank");
		activity.runOnUiThread(new LoadGameUrlTask(activity));
	}

	/**
	 * 重新登录并加载游戏页面，隐藏闪屏页面
	 */
	public void onSessionReady() {
		activity.runOnUiThread(new LoadGameUrlTask(activity));
	}
}
