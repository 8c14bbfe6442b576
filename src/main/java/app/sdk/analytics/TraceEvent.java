package app.sdk.analytics;

import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import app.auth.util.AccountUtils;
import app.channel.ChannelUtils;
import app.sdk.SdkState;
import sdk.util.JsonParsable;

/**
 * Event record serialised as a query string; parseJson ignores its input.
 */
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
        // gameId 0 is sent as "0" when it was never set.
        appId = SdkState.gameId + "";
        Date date = new Date();
        // A new SimpleDateFormat per call avoids sharing the non-thread-safe formatter; device
        // default time zone is used.
        traceTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        os = "android";
        osVersion = android.os.Build.VERSION.RELEASE;
        brand = android.os.Build.BRAND;
        model = android.os.Build.MODEL;
        oaid = AccountUtils.getOaid(context);
        imei = AccountUtils.getDeviceId(context);
        // ANDROID_ID may be null, which is then sent as the text "null".
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        channelId = ChannelUtils.getChannel(context);
    }

    @Override
    public void parseJson(JSONObject json) {

    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Values are not URL-encoded, and null fields become "null".
        sb.append("app_id=" + appId)
                .append("&trace_type=" + traceType)
                .append("&trace_time=" + traceTime)
                .append("&player_id=" + playerId)
                .append("&role_id=" + roleId)
                .append("&amount=" + amount)
                .append("&os=" + os)
                .append("&os_version=" + osVersion)
                .append("&brand=" + brand)
                .append("&model=" + model)
                .append("&oaid=" + oaid)
                .append("&imei=" + imei)
                .append("&androidid=" + androidId)
                .append("&channel_id=" + channelId)
                .append("&order_no=" + orderNo);
        return sb.toString();
    }


}
