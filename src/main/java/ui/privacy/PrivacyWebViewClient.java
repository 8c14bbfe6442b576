/*
 * Keeps every link the privacy page follows inside the same WebView, and answers certificate
 * errors with a confirmation dialog.
 */
package ui.privacy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.login.data.SdkUtils;
import com.caltetro.sdk.common.views.PrivacyWebActivity;

/**
 * 隐私政策相关网页加载监听
 */
public class PrivacyWebViewClient extends WebViewClient {
  public final PrivacyWebActivity activity;

  public PrivacyWebViewClient(PrivacyWebActivity activity) {
    super();
    this.activity = activity;
  }

  /**
   * Loading the URL here and returning true keeps navigation in this WebView instead of handing it
   * to another app such as a browser.
   */
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    view.loadUrl(url);
    return true;
  }

  /**
   * Both page callbacks only forward to WebViewClient and change nothing.
   */
  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
  }

  @Override
  public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
    // The dialog uses the owning activity as its context, and its four texts are looked up by
    // string resource name through SdkUtils.
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    String titleText = SdkUtils.getString(activity, "htsd_ssl_err_title");
    String messageText = SdkUtils.getString(activity, "htsd_ssl_err_content");
    String continueText = SdkUtils.getString(activity, "htsd_continue");
    String cancelText = SdkUtils.getString(activity, "htsd_pay_cancel");
    builder.setTitle(titleText);
    builder.setMessage(messageText);
    builder.setPositiveButton(continueText, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The page is not loaded over a failed certificate check: either button cancels.
        handler.cancel();
      }
    });
    builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Cancelling tells the WebView not to proceed, so the page stays unloaded.
        handler.cancel();
      }
    });
    builder.create().show();
  }
}
