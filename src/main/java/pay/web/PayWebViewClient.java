/*
 * Routes the pay page's WebView events back to its PayWebActivity. Wallet-app URLs are handed to
 * an external app, and load errors report a failed payment and close the page. Each finished page
 * drops the loading dialog, and certificate errors stop the load. Failures go through the static
 * PayWebActivity.payCallback.
 */
package pay.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.auth.util.AccountUtils;
import com.caltetro.sdk.pay.PayWebActivity;
import sdk.auth.ToastHelper;
import app.login.data.SdkUtils;
import sdk.util.SdkLog;

public class PayWebViewClient extends WebViewClient {
	public final PayWebActivity activity;
	
	public PayWebViewClient(PayWebActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		if(url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://platformapi/startApp")) {
			// Set before the launch, so it stays true even when the launch below throws.
			activity.returnedFromPay = true;
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
				return true;
			} catch(Exception e){
				// Reached when no installed app takes the scheme and startActivity throws; the
				// payment is reported failed and the page closes.
				SdkLog.log("PayWebActivity_usi pay exception,pay fail");
				ToastHelper.showToast(activity, SdkUtils.getString(activity,"htsd_pay_tip"));
				String resMsg = SdkUtils.getString(activity, "htsd_pay_fail");
				PayWebActivity.payCallback.onPayFail(resMsg);
				AccountUtils.dismissDialog(activity.loadingDialog);
				activity.finish();
				return true;
			}
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		PayWebActivity.getLogTag();
		SdkLog.log("PayWebActivity_onReceivedError,pay fail");
		String resMsg = SdkUtils.getString(activity, "htsd_pay_fail");
		PayWebActivity.payCallback.onPayFail(resMsg);
		activity.finish();
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		AccountUtils.dismissDialog(activity.loadingDialog);
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// pages whose certificate does not verify are not loaded
		handler.cancel();
		PayWebActivity.getLogTag();
		SdkLog.log("PayWebActivity_onReceivedSslError");
	}
}
