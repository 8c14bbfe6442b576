/*
 * Sends each analytics event to the three third-party trackers, gated by each state's enabled
 * flag, and sends the SDK's own trace reports through AnalyticsReportUtil. initAnalytics has to
 * run first. It reads each tracker's keys from manifest meta-data, initializes the trackers whose
 * keys are present and clears the flag of the rest. Later onRegister, onLogin and setUserId calls
 * then reach only the trackers it initialized. It finally posts an activation trace as JSON.
 */
package app.sdk.analytics;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import app.auth.util.AccountUtils;
import app.channel.ChannelUtils;
import app.login.data.SdkUtils;
import app.sdk.SdkState;
import sdk.util.AppMetaUtils;
import sdk.util.SdkLog;

public class AnalyticsManager {

    public static AnalyticsManager instance;

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }


    /**
     * Appends a tag for each enabled tracker in a fixed order and nothing for a disabled one. For
     * example, with only Gdt enabled the result is "tecent"; with none enabled it is an empty
     * string.
     */
    public String getChannelTags(){
        StringBuffer sb = new StringBuffer();
        sb.append(ToutiaoState.getInstance().enabled?"ocean":"")
                .append(ReyunState.getInstance().enabled?"ocean":"")
                .append(GdtState.getInstance().enabled?"tecent":"");
        return sb.toString();
    }



    /**
     * 用户注册
     */
    public void onRegister(Context context, String userId) {

        // Each tracker is called only while its flag is set, so initAnalytics decides which
        // trackers see the event; the SDK's own register trace at the end is sent regardless.
        if (ToutiaoState.getInstance().enabled) {
            SdkLog.log("ToutiaoAnalytics" + "onRegister");
            //用户注册成功时调用。
            GameReportHelper.onEventRegister("phone",true);

            //设置唯一值类型参数（玩家id）
            GameReportHelper.onEventCreateGameRole(userId);
        }

        if (ReyunState.getInstance().enabled) {
            //用户注册时调用
            //onRegister
            SdkLog.log("ReyunAnalytics " + "onRegister");
            Tracking.setRegisterWithAccountID(userId);
        }

        if (GdtState.getInstance().enabled) {
            //注册时触发
            //onRegister
            SdkLog.log("GdtAnalytics " + "register");
            ActionUtils.onRegister("Mobile",true);
        }

        // This trace is sent as TraceEvent's URL-encoded form string, not JSON. collectDeviceInfo
        // fills the time and device fields; role, amount and order stay null.
        TraceEvent traceEvent = new TraceEvent();
        traceEvent.collectDeviceInfo(context);
        traceEvent.traceType = "register";
        traceEvent.playerId = userId;
        AnalyticsReportUtil.getInstance().reportTrace(traceEvent.toString());
    }


    /**
     * 用户登录
     */
    public void onLogin(Context context) {
        // Only the Gdt tracker receives a login event; the other getInstance calls just make sure
        // their singletons exist.
        ToutiaoState.getInstance();

        ReyunState.getInstance();

        if (GdtState.getInstance().enabled) {
            //登录时触发：一个注册账号的用户，在登录时触发此行为
            //onLogin
            SdkLog.log("GdtAnalytics " + "login");
            ActionUtils.onLogin("Mobile",true);
        }
    }


    /**
     * 设置用户唯一标识
     */
    public void setUserId(String userId) {
        // Reyun gets no user id here; its account id is passed only in onRegister through
        // Tracking.setRegisterWithAccountID.
        ReyunState.getInstance();

        if (ToutiaoState.getInstance().enabled) {
            SdkLog.log("ToutiaoAnalytics" + "setUserUniqueID");
            AppLog.setUserUniqueID(userId);
        }

        if (GdtState.getInstance().enabled) {
            SdkLog.log("GdtAnalytics" + "setUserUniqueID");
            GDTAction.setUserUniqueId(userId);
        }
    }


    /**
     * 初始化各渠道统计并上报激活
     *
     * @param activity 依赖的Activity
     */
    public void initAnalytics(Activity activity) {

        //三方数据埋点 渠道初始化

        ToutiaoState toutiaoState = ToutiaoState.getInstance();
        // Stays null until the trackers are set up; it is filled for the activation report at the
        // end.
        JSONObject jsonObject = null;
        SdkLog.log("ToutiaoAnalytics" + "toutiao init");
        String toutiaoAppId = AppMetaUtils.getMetaDataString(activity, "HTSD_TOUTIAO_APP_ID");
        // Toutiao starts only if its flag is set and the meta-data string is neither empty nor
        // "-1". Otherwise the flag is cleared and every later call skips it; a value of "-1", for
        // example, leaves it disabled.
        if (toutiaoState.enabled && !SdkUtils.isEmpty(toutiaoAppId) && !toutiaoAppId.equals("-1")) {
            SdkLog.log("ToutiaoAnalytics" + "toutiao init start,channel:" + ChannelUtils.getChannel(activity));
            InitConfig config = new InitConfig(toutiaoAppId + "", "1");
            config.setUriConfig(0);
            // AppLog output is routed through ToutiaoLogger to Logcat.
            config.setLogger(new ToutiaoLogger(toutiaoState));
            config.setEnablePlay(true);
            config.setAbEnable(true);
            config.setAutoStart(true);
            AppLog.init(activity, config);
        } else {
            toutiaoState.enabled = false;
            SdkLog.log("ToutiaoAnalytics"
                    + "ToutiaoAnalytics init fail,toutiao class not find or htsdtoutiaoappid is null");
        }

        ReyunState reyunState = ReyunState.getInstance();
        SdkLog.log("ReyunAnalytics init");
        String AppKey = AppMetaUtils.getMetaDataString(activity, "HTSD_REYUN_APP_KEY");
        // Reyun needs only a non-empty app key. The channel id is fixed to "_default_", no oaid is
        // passed, and the tracker is initialized with the Application rather than the Activity.
        if (reyunState.enabled && !SdkUtils.isEmpty(AppKey)) {
            reyunState.enabled = true;
            Tracking.setDebugMode(true);
            InitParameters initParameter = new InitParameters();
            initParameter.appKey = AppKey;
            initParameter.channelId = "_default_";
            initParameter.oaid = null;
            Tracking.initWithKeyAndChannelId(activity.getApplication(), initParameter);
        } else {
            reyunState.enabled = false;
            SdkLog.log("ReyunAnalytics "
                    + "ReyunAnalytics init fail,reyun class not find or reyunappkey is null");
        }

        GdtState.getInstance();
        SdkLog.log("GdtAnalytics" + "gdt init");
        String userActionId = AppMetaUtils.getMetaDataString(activity, "HTSD_USERACTION_ID");
        String appSecretKey = AppMetaUtils.getMetaDataString(activity, "HTSD_APPSECRET_KEY");
        // Gdt needs both meta values. When they are present it is initialized and START_APP is
        // logged at once, so each initAnalytics call that has both keys logs one app start.
        if (GdtState.enabled && !SdkUtils.isEmpty(userActionId) && !SdkUtils.isEmpty(appSecretKey)) {
            GdtState.enabled = true;
            GDTAction.init(activity, userActionId, appSecretKey);
            GDTAction.logAction("START_APP");
        } else {
            GdtState.enabled = false;
            SdkLog.log("GdtAnalytics"
                    + "gdt init fail,toutiao class not find or htsdtoutiaoappid is null");
        }

        //上报激活数据

        String app_id = SdkState.gameId+"";
        Date date = new Date();
        // A new SimpleDateFormat is built per call, formatting device-local time to the second.
        String trace_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        //系统版本
        String os = android.os.Build.VERSION.RELEASE;
        //手机厂商
        String brand = android.os.Build.BRAND;
        //设备型号
        String model = android.os.Build.MODEL;

        String phone_oaid = AccountUtils.getOaid(activity);
        String imei = AccountUtils.getDeviceId(activity);
        String androidid = Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID);


        //渠道id
        String channel_id = ChannelUtils.getChannel(activity);
        AnalyticsReportUtil instance = AnalyticsReportUtil.getInstance();
        try {
            jsonObject = new JSONObject();
            jsonObject.put("app_id", app_id);
            jsonObject.put("trace_type", "active");
            jsonObject.put("trace_time", trace_time);
            // JSONObject.put with a null value removes the key, so player_id, role_id, amount and
            // order_no are absent from the body; a null androidid is dropped the same way.
            jsonObject.put("player_id", null);
            jsonObject.put("role_id", null);
            jsonObject.put("amount", null);
            jsonObject.put("os", "android");
            jsonObject.put("os_version", os);
            jsonObject.put("brand", brand);
            jsonObject.put("model", model);
            jsonObject.put("oaid", phone_oaid);
            jsonObject.put("imei", imei);
            jsonObject.put("androidid", androidid);
            jsonObject.put("channel_id", channel_id);
            jsonObject.put("order_no", null);
        } catch (Exception e){
            e.printStackTrace();
        }

        // reportTrace posts this body and returns nothing; success or failure only reaches the
        // log.
        String requestBody = jsonObject.toString();
        instance.reportTrace(requestBody);
    }

}
