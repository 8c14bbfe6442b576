/*
 * Holds one trace record and serializes it as a URL-encoded form string for
 * AnalyticsReportUtil.reportTrace. A caller creates it and calls collectDeviceInfo to fill the app
 * id, time and device fields. It then sets traceType and any player, role, amount or order fields
 * before calling toString, which reads every field in a fixed key order.
 */
package app.sdk.analytics;

import android.content.Context;
import android.provider.Settings;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import app.auth.util.AccountUtils;
import app.channel.ChannelUtils;
import app.sdk.SdkState;
import sdk.util.JsonParsable;

public class TraceEvent implements JsonParsable {
    //appid (我们平台id)
    public String appId;
    //轨迹行为类型
    public String traceType;

    //动作发生时间 在 collectDeviceInfo 中初始化
    public String traceTime;
    //用户唯一标识
    public String playerId;
    //玩家角色id
    public String roleId;
    //金额
    public String amount;
    //操作系统类型
    public String os;
    public String osVersion;
    public String model;
    public String androidId;
    //终端设备唯一标识 oaid
    public String oaid;
    //终端设备唯一标识 imei
    public String imei;
    //应用渠道id
    public String channelId;
    //平台订单号
    public String orderNo;
    //品牌
    public String brand;



    /**
     * 收集一些设备信息
     */
    public void collectDeviceInfo(Context context) {
        // gameId is read at collection time, so an event collected while gameId is still unset
        // sends "0".
        appId = SdkState.gameId + "";
        Date date = new Date();
        // The yyyy-MM-dd HH:mm:ss text is encoded by toString, so the space becomes + and each
        // colon becomes %3A.
        traceTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        os = "android";
        osVersion = android.os.Build.VERSION.RELEASE;
        brand = android.os.Build.BRAND;
        model = android.os.Build.MODEL;
        oaid = AccountUtils.getOaid(context);
        imei = AccountUtils.getDeviceId(context);
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        channelId = ChannelUtils.getChannel(context);
    }

    @Override
    public void parseJson(JSONObject json) {

    }

    @Override
    public String toString() {
        // The keys match the JSON activation body's names, such as app_id and os_version. The
        // one-argument URLEncoder.encode uses the platform default charset, UTF-8 on Android; for
        // example, a model of "X 1" is sent as X+1.
        StringBuffer sb = new StringBuffer();

        // Values are URL-encoded, and null fields become "null".
        sb.append("app_id=" + URLEncoder.encode("" + appId))
                .append("&trace_type=" + URLEncoder.encode("" + traceType))
                .append("&trace_time=" + URLEncoder.encode("" + traceTime))
                .append("&player_id=" + URLEncoder.encode("" + playerId))
                .append("&role_id=" + URLEncoder.encode("" + roleId))
                .append("&amount=" + URLEncoder.encode("" + amount))
                .append("&os=" + URLEncoder.encode("" + os))
                .append("&os_version=" + URLEncoder.encode("" + osVersion))
                .append("&brand=" + URLEncoder.encode("" + brand))
                .append("&model=" + URLEncoder.encode("" + model))
                .append("&oaid=" + URLEncoder.encode("" + oaid))
                .append("&imei=" + URLEncoder.encode("" + imei))
                .append("&androidid=" + URLEncoder.encode("" + androidId))
                .append("&channel_id=" + URLEncoder.encode("" + channelId))
                .append("&order_no=" + URLEncoder.encode("" + orderNo));
        return sb.toString();
    }


}
