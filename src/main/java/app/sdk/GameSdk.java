/*
 * Entry point for the host game: login opens the SDK login screen with the caller's callback, and
 * reportRoleEvent sends a numbered role event to whichever trackers AnalyticsManager.initAnalytics
 * left enabled. Type 1 also sends a GET trace with device ids. Type 3 stores the role login time
 * that type 4 later turns into a session length. Types outside 1 to 4 do nothing. The enabled
 * flags live in shared singletons, so what each call reaches depends on initAnalytics having run
 * first.
 */
package app.sdk;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.applog.AppLog;
import com.caltetro.sdk.login.LoginActivity;
import com.qq.gdt.action.ActionUtils;
import com.reyun.tracking.sdk.Tracking;

import app.auth.util.AccountUtils;
import app.net.HttpUtil;
import app.net.Request;
import app.net.RetryGetTask;
import app.sdk.analytics.AnalyticsManager;
import app.sdk.analytics.AnalyticsReportUtil;
import app.sdk.analytics.GdtState;
import app.sdk.analytics.ReportLogger;
import app.sdk.analytics.ReyunState;
import app.sdk.analytics.ToutiaoState;
import sdk.util.AppMetaUtils;
import sdk.util.SdkLog;

import java.net.URLEncoder;

/**
 * SDK 入口
 */
public class GameSdk {

    public static GameSdk instance;

    /**
     * Lazily creates the single shared instance; synchronized so that concurrent first calls still
     * create only one. GameSdk keeps no state of its own, so the instance only serves as the call
     * target.
     */
    public static synchronized GameSdk getInstance() {
        if (instance == null) {
            instance = new GameSdk();
        }
        return instance;
    }



    /**
     * 登录
     *
     * @param host     宿主页面
     * @param callback 登录回调
     */
    public void login(Activity host, LoginCallback callback) {
        // Only makes sure the SdkState singleton exists; the returned object is unused because
        // gameId and config are static.
        SdkState.getInstance();
        SdkLog.log("login invoking");
        // The callback is kept in a static field, so only the latest login call's callback is
        // held; a second login before the first completes replaces it.
        LoginActivity.sLoginCallback = callback;
        LoginActivity.useH5Login = false;
        Intent intent = new Intent();
        // With FLAG_ACTIVITY_NEW_TASK the login screen starts as the root of a new task, unless a
        // task with its affinity already exists.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(host, LoginActivity.class);
        host.startActivity(intent);
    }

    /**
     * 上报角色/事件
     *
     * @param host     宿主页面
     * @param type     行为类型：1 创角，2 创建游戏角色，3 角色登录，4 退出
     * @param userInfo 用户|事件信息
     */
    public void reportRoleEvent(Activity host, int type, String userInfo) {
        SdkState.getInstance();
        // Type 1 (role created): the Toutiao and Reyun branches make no calls, and only the Gdt
        // tracker gets onCreateRole; the trace below is sent whatever the flags are.
        if (type == 1) {
            AnalyticsManager.getInstance();
            if (ToutiaoState.getInstance().enabled) {
                //如果为true 则已初始化
                //舊版創角已入去，所以冇嘢做
            }

            if (ReyunState.getInstance().enabled) {
                //热云无创角上报
            }


            if (GdtState.getInstance().enabled) {
                //创建角色时触发：用户在游戏中创建了一个新角色时触发此行为
                //onCreateRole
                SdkLog.log("GdtAnalytics onCreateRole");
                ActionUtils.onCreateRole(userInfo);
            }

            AnalyticsReportUtil reportUtil = AnalyticsReportUtil.getInstance();
            String phone_oaid = AccountUtils.getOaid(host);
            String imei = AccountUtils.getDeviceId(host);
            String app_id = "" + SdkState.gameId;
            String toutiao_app_id = "" + AppMetaUtils.getMetaDataInt(host, "HTSD_TOUTIAO_APP_ID");
            // Worked example: gameId 101 and userInfo "a b" produce a query ending in
            // &gameId=101&toutiaoId=...&playId=a+b, with type fixed to onCreateRole.
            StringBuffer sb = new StringBuffer();
            // Text values are URL-encoded, so userInfo containing '&' or '=' stays one parameter;
            // a missing meta value is sent as its default.
            sb.append("https://ads.sdk.example/trace/ocean").append("?type=onCreateRole").append("&oaid=" + URLEncoder.encode("" + phone_oaid)).append("&imei=" + URLEncoder.encode("" + imei)).append("&gameId=" + app_id).append("&toutiaoId=" + toutiao_app_id).append("&playId=" + URLEncoder.encode("" + userInfo));
            String onCreateRoleUrl = sb.toString();
            ReportLogger callback = new ReportLogger(reportUtil);
            Request request = new Request(onCreateRoleUrl);
            RetryGetTask getTask = new RetryGetTask(request, callback);
            // The request goes to HttpUtil.executor with a ReportLogger, so its outcome only
            // reaches the log; reportRoleEvent returns nothing either way.
            HttpUtil.executor.execute(getTask);

        } else if (type == 3) {
            AnalyticsManager.getInstance();
            //角色登入行为头条无此方法
            ToutiaoState.getInstance();

            // Type 3 (role login): only Reyun acts. It passes userInfo as the login id and stores
            // the current time in the static ReyunState.loginTime, which type 4 reads.
            if (ReyunState.getInstance().enabled) { //如果为true 则已初始化
                //玩家角色登录游戏/选择服务器是调用此行为进行角色登录
                //onRoleLogin
                SdkLog.log("ReyunAnalytics onRoleLogin");
                Tracking.setLoginSuccessBusiness(userInfo);
                //记录登入时间
                ReyunState.loginTime = System.currentTimeMillis();
            }


            GdtState.getInstance();


        } else if (type == 2) {
            // Type 2 only writes log lines; no tracker API is called.
            AnalyticsManager.getInstance();
            if (ToutiaoState.getInstance().enabled) {
                //如果为true 则已初始化
                //onEventCreateGameRole
                SdkLog.log("ToutiaoAnalytics" + "onEventCreateGameRole");
            }

            if (ReyunState.getInstance().enabled) { //如果为true 则已初始化
                //onEventCreateGameRole
                SdkLog.log("ReyunAnalytics " + "onEventCreateGameRole");
            }

            if (GdtState.getInstance().enabled) {
                //onEventCreateGameRole
                SdkLog.log("GdtAnalytics" + "onEventCreateGameRole");
            }
        } else if (type == 4) {
            // Type 4 (exit): Toutiao's unique user id is cleared with null. Reyun is shut down and
            // given the milliseconds elapsed since the stored loginTime.
            AnalyticsManager.getInstance();
            if (ToutiaoState.getInstance().enabled) {
                //如果为true 则已初始化
                //用户登出
                SdkLog.log("ToutiaoAnalytics" + "exit");
                AppLog.setUserUniqueID(null);
            }

            if (ReyunState.getInstance().enabled) { //如果为true 则已初始化
                //执行APP退出行为
                //exit
                SdkLog.log("ReyunAnalytics " + "exit");
                Tracking.exitSdk();
                //设置应用时长,单位(ms)。
                Tracking.setAppDuration(System.currentTimeMillis() - ReyunState.loginTime);
            }

            if (GdtState.getInstance().enabled) {
                SdkLog.log("GdtAnalytics " + "exit");
            }
        }
    }


}
