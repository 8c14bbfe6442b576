/*
 * Presents a payment-method picker for one order and turns the chosen method into a server-side
 * prepay order. onCreate shows a wait dialog and calls loadPaySwitch, which fetches the enabled
 * channels and only then inflates the layout. A tap on a channel row runs onClick, which builds
 * the prepay URL and calls submitOrder; a successful order hands its pay URL to openPayUrl, which
 * starts PayWebActivity and closes this screen. The static payCallback and orderInfo must be set
 * before launch, and a server code of 110 on either request triggers a token refresh followed by a
 * retry of that request.
 */
package com.caltetro.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.util.StringUtils;
import app.sdk.PayCallback;
import app.sdk.TraceData;
import app.login.data.SdkUtils;
import sdk.auth.RequestSigner;
import sdk.auth.TokenRefreshListener;
import sdk.auth.TokenRefresher;
import sdk.auth.ToastHelper;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import pay.web.response.PayChannelResponse;
import pay.web.response.PayUrlResponse;
import sdk.util.SdkLog;
import app.auth.util.AccountUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayActivity extends Activity implements View.OnClickListener {

    public static String getLogTag() {
        return "PayActivity_";
    }

    /**
     * Must be set before the activity starts: the network callbacks call it directly, and
     * openPayUrl copies it, together with orderInfo, into PayWebActivity's statics.
     */
    public static PayCallback payCallback = null;
    /**
     * The order being paid; its fields fill the header views and the prepay request body, so it
     * must be set before launch.
     */
    public static TraceData orderInfo = null;

    /**
     * Last successful switch response, kept statically; onSuccess reads wxPaySwitch and
     * aliPaySwitch from it right after storing it.
     */
    public static PayChannelResponse paySwitch;

    public ImageView deleteView;
    public TextView productNameView, amountView;
    public LinearLayout weixinLayout, alipayLayout;
    public Dialog loadingDialog;
    /**
     * Either "alipay" or "wxpay", set in onClick before submitOrder runs; it forms part of the
     * prepay URL path and decides which response field holds the pay URL.
     */
    public String payType;


    /**
     * Posts the current token to the switch endpoint and builds the UI from the answer. Code 0
     * with at least one channel inflates the layout. Code 110 refreshes the token and runs this
     * method again through reloadPaySwitch. Any other code, an unparsable body or a transport
     * failure cancels the dialog, reports failure and finishes.
     */
    public final void loadPaySwitch() {
        String token = SdkUtils.getToken(this);
        //组装请求参数
        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        AccountUtils.sendRequestWithParams(this, "https://isp.paysdk.example/switchs/paySwitchs",
                params, "", new ResponseCallback() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        loadingDialog.cancel();
                        SdkLog.log(getLogTag() + "get pay type switch error");
                        payCallback.onPayFail(SdkUtils.getString(PayActivity.this, "htsd_pay_fail"));
                        finish();
                    }

                    @Override
                    public void onSuccess(Response response) {
                        loadingDialog.cancel();
                        PayChannelResponse payChannelResponse = SdkUtils.fromJson(PayChannelResponse.class, response.body);
                        if (payChannelResponse != null && payChannelResponse.code == 0) {
                            loadingDialog.cancel();
                            // A count of zero means no channel can be offered, so the order fails
                            // instead of showing an empty picker.
                            if (payChannelResponse.paySwitchCount == 0) {
                                payCallback.onPayFail(SdkUtils.getString(PayActivity.this, "htsd_pay_fail"));
                                PayActivity.this.finish();
                                return;
                            }
                            SdkLog.log(getLogTag() + "get pay type switch success");
                            PayActivity.paySwitch = payChannelResponse;
                            // The layout is set only here, so until the switch answer arrives the
                            // screen shows nothing but the wait dialog, and the view fields below
                            // stay null.
                            PayActivity.this.setContentView(SdkUtils.getLayoutId(PayActivity.this, "htsd_pay_activity"));
                            deleteView = (ImageView) findViewById(SdkUtils.getViewId(PayActivity.this, "deleteIv"));
                            deleteView.setOnClickListener(PayActivity.this);
                            productNameView = (TextView) findViewById(SdkUtils.getViewId(PayActivity.this, "productNameTv"));
                            productNameView.setText(PayActivity.orderInfo.productName);
                            amountView = (TextView) findViewById(SdkUtils.getViewId(PayActivity.this, "amountTv"));
                            // The amount is divided by 100 before display, so orderInfo.amount is
                            // kept in hundredths of the shown currency unit.
                            amountView.setText(StringUtils.builderOf("¥ ").append(PayActivity.orderInfo.amount / 100).toString());
                            alipayLayout = (LinearLayout) findViewById(SdkUtils.getViewId(PayActivity.this, "alipayPlayLl"));
                            weixinLayout = (LinearLayout) findViewById(SdkUtils.getViewId(PayActivity.this, "weiXinPalLl"));
                            // A row is only switched to visible when its flag is on; otherwise it
                            // keeps the visibility the layout gives it. Both rows get the click
                            // listener either way.
                            if (paySwitch.wxPaySwitch) {
                                weixinLayout.setVisibility(View.VISIBLE);
                            }
                            if (paySwitch.aliPaySwitch) {
                                alipayLayout.setVisibility(View.VISIBLE);
                            }
                            weixinLayout.setOnClickListener(PayActivity.this);
                            alipayLayout.setOnClickListener(PayActivity.this);
                        } else if (payChannelResponse != null && payChannelResponse.code == 110) {
                            SdkLog.log(getLogTag() + "token invalid,refresh token");
                            // On success loadPaySwitch runs again with the refreshed token and can
                            // refresh again on another 110. On failure the login state is cleared
                            // and the htsd_login_tip toast is shown before the order fails.
                            TokenRefresher.refreshToken(PayActivity.this, new TokenRefreshListener() {
                                @Override
                                public void onSuccess() {
                                    //刷新token成功
                                    reloadPaySwitch(PayActivity.this);
                                    return;
                                }

                                @Override
                                public void onFailure() {
                                    SdkLog.log(getLogTag() + "refresh token fail");
                                    loadingDialog.cancel();
                                    SdkUtils.clearLoginState(PayActivity.this);
                                    ToastHelper.showToast(PayActivity.this, SdkUtils.getString(PayActivity.this, "htsd_login_tip"));
                                    payCallback.onPayFail(SdkUtils.getString(PayActivity.this, "htsd_pay_fail"));
                                    PayActivity.this.finish();
                                    return;
                                }
                            });
                        } else {
                            loadingDialog.cancel();
                            payCallback.onPayFail(SdkUtils.getString(PayActivity.this, "htsd_pay_fail"));
                            PayActivity.this.finish();
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        String openUrl;
        int viewId = v.getId();
        // Tapped views are matched against resource ids looked up by name. The close icon just
        // finishes without calling payCallback, and any other view is ignored.
        if (viewId == SdkUtils.getViewId(this, "deleteIv")) {
            this.finish();
            return;
        } else if (viewId == SdkUtils.getViewId(this, "alipayPlayLl")) {
            payType = "alipay";
        } else if (viewId == SdkUtils.getViewId(this, "weiXinPalLl")) {
            payType = "wxpay";
        } else {
            return;
        }

        // Any previous dialog is dismissed before a new one is shown, so repeated taps leave only
        // one dialog referenced by the field.
        AccountUtils.dismissDialog(loadingDialog);
        loadingDialog = AccountUtils.showWaitDialog(this);
        // For example, payType alipay gives the path /pay/prepay/alipay/MWEB/ under the base host.
        openUrl = StringUtils.joinUrl("https://isp.paysdk.example", "/pay/prepay/" + payType + "/MWEB/");
        submitOrder(openUrl); //向服务器创建订单

    }

    /**
     * Static forwarders used from the token-refresh listeners, so each retry runs on the given
     * activity instance.
     */
    public static void resubmitOrder(PayActivity payActivity, String openUrl) {
        payActivity.submitOrder(openUrl);
    }

    public static void reloadPaySwitch(PayActivity payActivity) {
        payActivity.loadPaySwitch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, so this comes first;
        // the layout itself is only set once loadPaySwitch succeeds.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Touches outside the window do not close it, so the screen is left only by back, the
        // close icon, or a request outcome.
        this.setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        AccountUtils.dismissDialog(loadingDialog);
        loadingDialog = AccountUtils.showWaitDialog(this);
        loadPaySwitch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back reports a cancel rather than a failure, and only when a callback is registered.
        if (payCallback != null) {
            String msg = SdkUtils.getString(PayActivity.this, "htsd_pay_cancel");
            payCallback.onPayCancel(msg);
        }
        this.finish();
    }

    /**
     * Finishes in both branches. An empty URL reports a failure to the callback instead of opening
     * the web screen. The statics are copied first so PayWebActivity sees the same callback and
     * order.
     */
    public void openPayUrl(String url) {
        SdkLog.log(getLogTag() + "pay by web");
        PayWebActivity.payCallback = payCallback;
        PayWebActivity.orderInfo = orderInfo;
        if (SdkUtils.isEmpty(url)) {
            SdkLog.log(PayWebActivity.getLogTag() + "payurl is null");
            if (PayWebActivity.payCallback != null) {
                PayWebActivity.payCallback.onPayFail("支付失败");
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            // NEW_TASK lets the web screen start on its own, since this activity finishes right
            // after.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this, PayWebActivity.class);
            startActivity(intent);
        }

        this.finish();
    }

    //生成带签名的订单
    public final void submitOrder(String url) {
        String token = SdkUtils.getToken(this);
        //组装请求参数
        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        RequestSigner signer = RequestSigner.getInstance(this);
        TraceData orderTrace = orderInfo;
        JSONObject orderJson = null;
        try {
            orderJson = new JSONObject();
            // org.json removes a key when it is put with null, so the body carries no gameId
            // entry.
            orderJson.put("gameId", null);
            orderJson.put("playerId", orderTrace.playerId);
            orderJson.put("gameOrderNo", orderTrace.gameOrderNo);
            orderJson.put("roleId", orderTrace.roleId);
            orderJson.put("roleName", orderTrace.roleName);
            orderJson.put("roleLevel", orderTrace.roleLevel);
            orderJson.put("productId", orderTrace.productId);
            orderJson.put("productName", orderTrace.productName);
            orderJson.put("ext", orderTrace.ext);
            orderJson.put("time", orderTrace.time);
            orderJson.put("amount", orderTrace.amount);
            orderJson.put("sign", orderTrace.sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The signer receives the complete object, and the body is serialized only after signing.
        signer.sign(orderJson);
        AccountUtils.sendRequestWithParams(this, url, params, orderJson.toString(), new ResponseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                SdkLog.log(getLogTag() + "get order error");
                AccountUtils.dismissDialog(loadingDialog);
                payCallback.onPayFail(SdkUtils.getString(PayActivity.this, "htsd_pay_getorder_fail"));
                PayActivity.this.finish();
            }

            @Override
            public void onSuccess(Response response) {
                PayUrlResponse payUrlResponse = SdkUtils.fromJson(PayUrlResponse.class, response.body);
                SdkLog.log(getLogTag() + "get oder response,responseContent is " + response.body);
                if (payUrlResponse != null && payUrlResponse.code == 0) {
                    AccountUtils.dismissDialog(loadingDialog);
                    // A wxpay response carries its page in mwebUrl; every other type uses the body
                    // field.
                    if (payType.equals("wxpay")) {
                        openPayUrl(payUrlResponse.mwebUrl);
                    } else {
                        openPayUrl(payUrlResponse.body);
                    }
                } else if (payUrlResponse != null && payUrlResponse.code == 110) {
                    SdkLog.log(getLogTag() + "token invalid,refresh token");
                    TokenRefresher.refreshToken(PayActivity.this, new TokenRefreshListener() {
                        @Override
                        public void onSuccess() {
                            //刷新token成功
                            resubmitOrder(PayActivity.this, url);
                        }

                        @Override
                        public void onFailure() {
                            SdkLog.log(getLogTag() + "refresh token fail");
                            AccountUtils.dismissDialog(loadingDialog);
                            SdkUtils.clearLoginState(PayActivity.this);
                            ToastHelper.showToast(PayActivity.this, SdkUtils.getString(PayActivity.this, "htsd_login_tip"));
                            payCallback.onPayFail(SdkUtils.getString(PayActivity.this, "htsd_pay_fail"));
                            PayActivity.this.finish();
                        }
                    });
                } else {
                    AccountUtils.dismissDialog(loadingDialog);
                    payCallback.onPayFail(SdkUtils.getString(PayActivity.this, "htsd_pay_getorder_fail"));
                    PayActivity.this.finish();
                }

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
