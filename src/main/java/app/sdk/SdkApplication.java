/*
 * Starts process-wide services when the application is created: the ThirdPartyHandle singleton,
 * the MdidSdkHelper library with PermissionHelper as its listener, and the analytics singletons.
 * JLibrary.InitEntry runs in attachBaseContext and again in onCreate. A failure in either is only
 * printed, so startup continues. The tracker states are created here with their flags on;
 * AnalyticsManager.initAnalytics later clears the flags of trackers whose keys are missing.
 */
package app.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;

import app.login.third.ThirdPartyHandle;
import sdk.auth.PermissionHelper;
import app.sdk.analytics.AnalyticsManager;
import app.sdk.analytics.GdtState;
import app.sdk.analytics.ReyunState;
import app.sdk.analytics.ToutiaoState;
import sdk.util.SdkLog;

/**
 * SDK Application
 */
public class SdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        //静态初始化 仅作为创建ThirdPartyHandle的instance
        ThirdPartyHandle.getInstance();
        //初始化移动安全联盟 OAID SDK
        PermissionHelper permissionHelper = PermissionHelper.getInstance();
        try {
            JLibrary.InitEntry(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        permissionHelper.context = this;
        // The helper's context is assigned before InitSdk, so it is already set whenever the
        // helper is used as the listener. The returned code is compared with five known values,
        // each logged with its own message; any other code is not logged.
        int code = MdidSdkHelper.InitSdk(this, true, permissionHelper);
        //InitSdk 返回码
        if (code == 1008612) {
            SdkLog.log("MdidSHelper  \u4e0d\u652f\u6301\u7684\u8bbe\u5907");
        } else if (code == 1008613) {
            SdkLog.log("MdidSHelper  \u52a0\u8f7d\u914d\u7f6e\u6587\u4ef6\u51fa\u9519");
        } else if (code == 1008611) {
            SdkLog.log("MdidSHelper  \u4e0d\u652f\u6301\u7684\u8bbe\u5907\u5382\u5546");
        } else if (code == 1008614) {
            SdkLog.log("MdidSHelper  \u83b7\u53d6\u63a5\u53e3\u662f\u5f02\u6b65\u7684\uff0c\u7ed3\u679c\u4f1a\u5728\u56de\u8c03\u4e2d\u8fd4\u56de\uff0c\u56de\u8c03\u6267\u884c\u7684\u56de\u8c03\u53ef\u80fd\u5728\u5de5\u4f5c\u7ebf\u7a0b");
        } else if (code == 1008615) {
            SdkLog.log("MdidSHelper  \u53cd\u5c04\u8c03\u7528\u51fa\u9519");
        }
        //渠道埋点 工具类统一提前到Application创建
        AnalyticsManager.getInstance();
        // Creating the state singletons here means each enabled flag starts true before any
        // Activity calls initAnalytics.
        ToutiaoState.getInstance();
        ReyunState.getInstance();
        GdtState.getInstance();
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
