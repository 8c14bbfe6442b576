package app.login.third;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import sdk.util.SdkLog;

//微信登陆管理类
public class WeiXinLoginManager {
    public static WeiXinLoginManager instance;
    //第三方登录结果回调的对象
    public LoginCallback callback;
    //IWXAPI对象
    public IWXAPI api;
    //微信SDK是否存在
    public boolean available = false;

    //定义单例模式
    public static synchronized WeiXinLoginManager getInstance() {
        if (instance == null) {
            instance = new WeiXinLoginManager();
        }
        return instance;
    }

    public WeiXinLoginManager() {
        Class mClass = null;
        try {
            // Probing WXAPIFactory by name lets this class load without the WeChat SDK. A missing
            // class leaves available false.
            mClass = Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
        } catch (Exception e) {
            //类不存在时保持不可用
        }
        if (mClass != null) {
            available = true;
            SdkLog.log("WeiXinLoginManager_isInitSuccess:" + available);
        }
    }

    /**
     * 通知微信登录
     *
     * @param success 是否登录成功
     * @param code    openid
     */
    public void notifyResult(final Boolean success, final String code) {
        // Read once so the posted task uses the callback present at notify time, even if the field
        // changes later.
        final LoginCallback ck = callback;
        if (null != ck) {
            // WxAuthCallback calls this on an HTTP worker thread; the page's callback runs on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ck.onThirdPartyResult(success, code, "", "WeiXin");
                }
            });
        }
    }
}
