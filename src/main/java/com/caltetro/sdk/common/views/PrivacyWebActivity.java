/*
 * Shows one of two web pages in a title-less activity, picked by the "type" extra that start puts
 * on the intent. onCreate looks up the layout and views by resource name through SdkUtils and
 * turns off the WebView's caching and storage but turns on JavaScript. It attaches a
 * JsCallbackBridge under the name "JsAndroid", which holds messageHandler, so the loaded page can
 * post messages that close the activity. Before loading, the "gameId" placeholder in the chosen
 * URL is replaced with SdkState.gameId. The back key walks the web history first and closes the
 * activity only when there is none.
 */
package com.caltetro.sdk.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.login.data.SdkUtils;
import app.sdk.PayCallback;
import app.sdk.SdkState;
import ui.privacy.PrivacyWebViewClient;
import pay.web.bridge.JsCallbackBridge;

public class PrivacyWebActivity extends Activity implements View.OnClickListener {

    public TextView titleView;
    public ImageView closeButton;
    public WebView webView;
    /**
     * Both URLs carry the literal segment "gameId", which onCreate replaces; replace swaps every
     * occurrence, so that text must not appear anywhere else in either URL.
     */
    public String privacyUrl = "https://client.gamesdk.example/dfs/gameId/privacy.html";
    public String userAgreementUrl = "https://client.gamesdk.example/dfs/gameId/userAgreement.html";
    /**
     * 0 selects the privacy URL and title; any other value, not only 1, selects the user
     * agreement.
     */
    public int webType;

    public static PayCallback sCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);					//去掉Activity上面的标题
        this.setContentView(SdkUtils.getLayoutId(this, "htsd_privacy_web_activity"));
        titleView = (TextView) findViewById(SdkUtils.getViewId(this, "htsd_title"));
        closeButton = (ImageView) findViewById(SdkUtils.getViewId(this, "htsd_close"));
        closeButton.setOnClickListener(this);
        webView = (WebView) findViewById(SdkUtils.getViewId(this, "htsd_wv"));
        // A missing extra defaults to 0, so an intent built without start opens the privacy page.
        webType = getIntent().getIntExtra("type", 0);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The bridge is handed messageHandler so page script can reach it, and it is added before
        // loadUrl so the interface already exists when the first page loads.
        webView.addJavascriptInterface(new JsCallbackBridge(this, messageHandler), "JsAndroid");
        webView.setWebViewClient(new PrivacyWebViewClient(this));
        String url;
        if (webType == 0) {
            url = privacyUrl;
            titleView.setText(SdkUtils.getString(this, "htsd_privacy_privacy"));
        } else {
            url = userAgreementUrl;
            titleView.setText(SdkUtils.getString(this, "htsd_privacy_user"));
        }
        // Concatenating with "" turns gameId into text whatever its type; for example, gameId 1203
        // makes the path segment 1203.
        url = url.replace("gameId", SdkState.gameId + "");
        webView.loadUrl(url);
    }

    /**
     * 启动WebActivity
     *
     * @param type 0-隐私政策 1-用户协议
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        // NEW_TASK lets callers pass a non-Activity context such as the application context, which
        // Android rejects without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, PrivacyWebActivity.class);
        context.startActivity(intent);
    }

    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 0 closes the activity, and the bundle must contain "resultCode" because
            // equals is called on it.
            if (msg.what == 0) {
                Bundle bundle = msg.getData();
                String resultCode = bundle.getString("resultCode");          //错误号
                String resultDes = bundle.getString("resultDes");            //错误描述
                if (resultCode.equals("0")){
                }
                PrivacyWebActivity.this.finish();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The id is resolved by name again rather than compared with closeButton.
        if (v.getId() == SdkUtils.getViewId(this, "htsd_close")) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
