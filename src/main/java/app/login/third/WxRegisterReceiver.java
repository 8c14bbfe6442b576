/*
 * On each broadcast it receives, registers the app id from AppConfig with manager.api, which must
 * already be set or onReceive throws a NullPointerException.
 */
package app.login.third;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.meta.AppConfig;

//微信注册接收器
public class WxRegisterReceiver extends BroadcastReceiver {
    //WeiXinLoginManager对象
    public final WeiXinLoginManager manager;

    public WxRegisterReceiver(WeiXinLoginManager manager) {
        this.manager = manager;
    }

    //当收到广播时
    @Override
    public void onReceive(Context context, Intent intent) {
        //向微信注册接入的应用程序
        manager.api.registerApp(AppConfig.getWeixinAppId(context));
    }
}
