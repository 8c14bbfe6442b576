/*
 * Confirms an order after a pay page. Run waits ten seconds, then posts the order number with the
 * token header to the order-state endpoint on HttpUtil.executor, and the response callback picks
 * paid, token expired or failed. On code 110, requestNewToken posts the refresh token, and
 * TokenRefreshCallback starts a new PayQueryThread with the new token pair, so the wait and the
 * query repeat. Paid and failed answers end in notifyPayResult, which reports to the static
 * PayWebActivity.payCallback.
 */
package pay.web.bridge;

import android.content.Context;

import app.login.data.SdkUtils;
import app.net.HttpUtil;
import app.net.PostTask;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import app.sdk.analytics.AnalyticsManager;
import app.sdk.analytics.AnalyticsReportUtil;
import app.sdk.analytics.GdtState;
import app.sdk.analytics.PayInfo;
import app.sdk.analytics.ReyunState;
import app.sdk.analytics.ToutiaoState;
import app.sdk.analytics.TraceEvent;
import com.bytedance.applog.GameReportHelper;
import com.caltetro.sdk.pay.PayWebActivity;
import com.qq.gdt.action.ActionUtils;
import com.reyun.tracking.sdk.Tracking;
import pay.web.response.PayStatusResponse;
import sdk.util.SdkLog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Queries the order state once after a fixed delay and tells the pay callback the result; when the
 * status is 1 it also sends the purchase to each enabled analytics tracker and the report endpoint.
 */
public class PayQueryThread extends Thread {
    public Context context;
    public String orderNo;
    /**
     * Sent as the "token" header of the order query.
     */
    public String token;
    /**
     * Used only when the query answers code 110, to ask for a new token pair.
     */
    public String refreshToken;
    public PayInfo payInfo;

    public PayQueryThread(Context context, String orderNo, String token, String refreshToken, PayInfo payInfo) {
        this.context = context;
        this.orderNo = orderNo;
        this.token = token;
        this.payInfo = payInfo;
        this.refreshToken = refreshToken;
    }

    @Override
    public void run() {
        try {
            SdkLog.log("PayQueryThreadpay query==");
            //延时,联系服务器
            sleep(10000);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("token", this.token);

            final Request request = new Request("https://isp.example/order/gameOrderState");
            request.headers = headers;
            // The order number itself is the POST body.
            PostTask task = new PostTask(request, this.orderNo,
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            SdkLog.log("PayQueryThreadpay query success");
                            PayStatusResponse payStatus = SdkUtils.fromJson(PayStatusResponse.class, response.body);
                            // payStatus is tested before code, so a reply with payStatus 1 counts
                            // as paid whatever its code; a null parse result reports failure.
                            if (payStatus!=null && payStatus.payStatus == 1) {
                                //发送支付成功回调
                                notifyPayResult(true);
                                //上报支付
                                SdkLog.log("PayQueryThread" + "pay query success,Analytics pay event");
                                AnalyticsManager.getInstance();
                                ToutiaoState toutiao = ToutiaoState.getInstance();
                                if (payInfo != null && toutiao.enabled) {
                                    SdkLog.log("ToutiaoAnalyticsonPurchase");
                                    // The amount is passed as an int divided by 100 with the
                                    // remainder dropped: an amount of 1999 is sent as 19.
                                    GameReportHelper.onEventPurchase(payInfo.productType, payInfo.productName, payInfo.productId, 1, payInfo.payChannel, "\u00a5", true,
                                            payInfo.amount.intValue() / 100);
                                }
                                ReyunState reyun = ReyunState.getInstance();
                                if (payInfo != null && reyun.enabled) {
                                    SdkLog.log("ReyunAnalytics onPurchase");
                                    Tracking.setPayment(payInfo.orderId, payInfo.payChannel, "CNY", payInfo.amount.intValue() / 100);
                                }
                                GdtState.getInstance();
                                if (payInfo != null && GdtState.enabled) {
                                    SdkLog.log("GdtAnalytics onPurchase");
                                    // Unlike the two calls above, this one gets payInfo.amount
                                    // unscaled.
                                    ActionUtils.onPurchase(payInfo.productType, payInfo.productName, payInfo.productId, 1, payInfo.payChannel, "CNY", payInfo.amount, true);
                                }
                                // The trace report is sent whenever the status is 1, whichever
                                // trackers are enabled; amount becomes its string form, so 1999 is
                                // sent as "1999".
                                TraceEvent event = new TraceEvent();
                                event.collectDeviceInfo(PayQueryThread.this.context);
                                event.traceType = "purchase";
                                event.playerId = payInfo.userId;
                                event.roleId = payInfo.roleId;
                                event.amount = "" + payInfo.amount;
                                event.orderNo = payInfo.orderId;
                                AnalyticsReportUtil.getInstance().reportTrace(event.toString());
                            } else if (payStatus!=null && payStatus.code == 110) {
                                // No result is reported here; it comes later from the retry thread
                                // or from TokenRefreshCallback.
                                requestNewToken();
                            } else {
                                notifyPayResult(false);
                            }
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            SdkLog.log("PayQueryThreadpay query ssl error");
                            notifyPayResult(false);
                        }
                    });
            // The thread ends as soon as the task is queued; a network failure is reported as
            // a failed payment.
            HttpUtil.executor.execute(task);
        } catch (Exception e) {
            SdkLog.log("PayQueryThread exception error");
        }
    }

    /**
     * Sends the order query's result to the pay page's callback, if one is set.
     */
    protected void notifyPayResult(boolean paid) {
        // With no callback set, the result is dropped.
        if (PayWebActivity.payCallback != null) {
            if (paid) {
                PayWebActivity.payCallback.onPaySuccess(SdkUtils.getString(context, "htsd_pay_success"));
            } else {
                PayWebActivity.payCallback.onPayFail(SdkUtils.getString(context, "htsd_pay_fail"));
            }
        }
    }

    /**
     * Posts the stored refresh token as a JSON body like {"refreshToken":"..."}; if building it
     * throws, data stays null and is posted as is. The callback keeps this thread so it can copy
     * its context, order number and payInfo into the retry.
     */
    protected void requestNewToken() {
        String data = null;
        try {
            JSONObject json = new JSONObject();
            json.put("refreshToken", this.refreshToken);
            data = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Request request = new Request("https://isp.example/token/refreshToken");
        PostTask task = new PostTask(request, data,
                new TokenRefreshCallback(this));
        // The refresh runs on the shared executor, so this method returns at once.
        HttpUtil.executor.execute(task);
    }
}
