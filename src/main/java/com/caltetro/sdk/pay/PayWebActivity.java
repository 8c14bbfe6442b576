/*
 * Shows the payment page chosen in PayActivity inside a WebView and, once the user returns from
 * paying, starts a background order query. onCreate reads the url extra, configures the WebView
 * and gives it a PayWebViewClient bound to this activity. A URL on the tenpay host is loaded
 * directly with a Referer header; any other URL becomes the query string of a bundled alipay.html
 * page. When returnedFromPay is true, onResume signs an order query, starts PayQueryThread with
 * the tokens and a PayInfo, and finishes.
 */
package com.caltetro.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.sdk.PayCallback;
import app.sdk.TraceData;
import app.sdk.analytics.PayInfo;
import app.login.data.SdkUtils;
import sdk.auth.RequestSigner;
import pay.web.PayWebViewClient;
import pay.web.bridge.PayQueryThread;
import sdk.util.AppMetaUtils;
import sdk.util.SdkLog;
import sdk.util.PrefsHelper;
import app.auth.util.AccountUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayWebActivity extends Activity implements View.OnClickListener {

    public static String getLogTag() {
        return "PayWebActivity_";
    }

    public static PayCallback payCallback = null;
    public static TraceData orderInfo = null;


    public String url;
    public WebView webView;
    /**
     * Set in onCreate to weixin or alipay by the host check, then copied into PayInfo for the
     * result query.
     */
    public String payChannel = "";
    public Dialog loadingDialog;

    public String decodeUrl(String data){
        return data
                .replace("+", "%20")
                .replace("%3D", "=")
                .replace("%3A", ":")
                .replace("%2F", "/")
                .replace("%3F", "?")
                .replace("%2B", "+")
                .replace("%3B", ";")
                .replace("%2C", ",")
                .replace("%21", "!")
                .replace("%26", "&")
                .replace("%27", "'")
                .replace("%28", "(")
                .replace("%29", ")")
                .replace("%7E", "~");
    }


    /**
     * onCreate resets this to false; onResume queries the order and finishes only while it is
     * true.
     */
    public boolean returnedFromPay = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(SdkUtils.getLayoutId(this, "htsd_pay_web_activity"));
        this.webView = (WebView)this.findViewById(SdkUtils.getViewId(this, "htsd_pay_wv"));
        Intent intent = this.getIntent();
        this.url = intent.getStringExtra("url");
        this.returnedFromPay = false;
        // Caching and database storage are off, so each load fetches the page fresh. JavaScript
        // and DOM storage are on for the pay page, and file-URL pages cannot reach other origins.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setAppCacheEnabled(false);
        this.webView.getSettings().setDatabaseEnabled(false);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.webView.getSettings().setAllowFileAccessFromFileURLs(false); // 页面脚本不可读取其他本地文件
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.setWebViewClient(new PayWebViewClient(this));
        loadingDialog = AccountUtils.showWaitDialog(this);
        // A URL containing the tenpay host is loaded directly with a fixed Referer header; every
        // other URL takes the alipay path.
        if (url.contains("wx.tenpay.com")) {
            payChannel = "weixin";
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", "https://h5.paysdk.example");
            this.webView.loadUrl(url, headers);
        } else {
            payChannel = "alipay";
            try {
                // The whole URL is encoded, then partly decoded and appended as the query of the
                // bundled alipay.html asset. The local url below shadows the field, so the field
                // keeps the server URL.
                String paramUrl = URLEncoder.encode(url);
                String query = decodeUrl(paramUrl);
                String url = "file:///android_asset/web/alipay.html?"+query;
                this.webView.loadUrl(url);
            } catch (Exception e) {
                //payFail
                payCallback.onPayFail(SdkUtils.getString(this, "htsd_pay_fail"));

                AccountUtils.dismissDialog(loadingDialog);
                this.finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity finishes whether or not the query could be started; an exception while
        // preparing it is only logged.
        if (this.returnedFromPay) {
            // The pay result callback follows the order query below (PayQueryThread).
            try {
                RequestSigner signer = RequestSigner.getInstance(this);
                String gameOrderNo = PayWebActivity.orderInfo.gameOrderNo;
                JSONObject queryJson = null;
                try {
                    queryJson = new JSONObject();
                    queryJson.put("gameOrderNo", gameOrderNo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The query body holds only gameOrderNo and is signed before it is serialized.
                // Both tokens come from local storage, and the refresh token defaults to an empty
                // string.
                signer.sign(queryJson);
                String jsObj = queryJson.toString();  //用户上送参数
                String token = SdkUtils.getToken(PayWebActivity.this);
                String refreshToken = (String) PrefsHelper.getInstance(this).get("dorratia_refresh_token", "");
                // PayInfo describes the purchase for the query thread. productType is always
                // empty, and userId comes from the stored open id, defaulting to empty.
                PayInfo payinfo = new PayInfo();
                payinfo.payChannel = payChannel;
                payinfo.productId = PayWebActivity.orderInfo.productId;
                payinfo.productName = PayWebActivity.orderInfo.productName;
                payinfo.amount = PayWebActivity.orderInfo.amount;
                payinfo.productType = "";
                payinfo.orderId = PayWebActivity.orderInfo.gameOrderNo;
                payinfo.roleId = PayWebActivity.orderInfo.roleId;
                AppMetaUtils.getMetaDataInt(PayWebActivity.this, "HTSD_TOUTIAO_APP_ID");
                AccountUtils.getOaid(PayWebActivity.this);
                payinfo.userId = (String) PrefsHelper.getInstance(PayWebActivity.this).get("dorratia_open_id", "");
                //查询订单支付结果
                PayQueryThread payQueryThread = new PayQueryThread(PayWebActivity.this, jsObj, token, refreshToken,payinfo);
                payQueryThread.start();
            } catch (Exception e) {
                SdkLog.log(getLogTag() + "onResume,pay query fail");
            }
            this.finish();
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * 返回监听
     */
    @Override
    public void onBackPressed() {
        //发送取消回调
        if (PayWebActivity.payCallback != null) {
            String msg = SdkUtils.getString(PayWebActivity.this, "htsd_pay_cancel");
            PayWebActivity.payCallback.onPayCancel(msg);
        }
        this.finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The close view acts like back, so it reports a cancel before finishing.
        if (viewId == SdkUtils.getViewId(this, "htsd_pay_close")) {
            this.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the wait dialog shown in onCreate so it does not outlive the activity.
        AccountUtils.dismissDialog(loadingDialog);
    }
}
