/*
 * Tracks whether the class c.i.d.e_2 can be loaded and which LoginCallback should hear a login
 * result. The constructor probes for that class by name so the app still starts without it, and it
 * sets available only when loading works. QqLoginListener maps each of its three overridden
 * methods to at most one onThirdPartyResult call, reading callback at call time so the latest
 * callback set gets the result.
 */
package app.login.third;

import org.json.JSONObject;

import sdk.util.SdkLog;

//QQ登录管理类
public class QqLoginManager {
    public static QqLoginManager instance;
    //QQ登录core类
    public static c.i.d.e_2 tencent;
    //QQLoginListener对象
    public QqLoginListener handle;
    //第三方登录结果回调的对象
    public LoginCallback callback;
    //QQ登录core类是否存在
    public boolean available = false;
    //定义单例模式
    public static synchronized QqLoginManager getInstance() {
        if (instance == null) {
            instance = new QqLoginManager();
        }
        return instance;
    }

    public QqLoginManager() {
        Class mClass = null;
        //判断QQ登录core类是否存在
        try {
            // Class.forName also initializes the class; only Exceptions are caught, so a linkage
            // Error still propagates.
            mClass = Class.forName("c.i.d.e_2");
        } catch (Exception e) {
            //类不存在时保持不可用
        }
        //如果core类存在
        if (mClass != null) {
            //设置初始化成功
            available = true;
            SdkLog.log("QQLoginManager_isInitSuccess:" + available);
        }
    }

    /**
     * QQ登录回调的类
     */
    public class QqLoginListener extends c.i.d.b_2 {
        /**
         * 成功回调的方法
         *
         * @param response json对象
         */
        @Override
        public void c(Object response) {
            // A null or empty response logs and returns without calling the callback, so no result
            // is reported in that case.
            if (response == null) {
                SdkLog.log("QQLoginManager_ qq login 返回为空登录失败");
                return;
            }
            JSONObject resp = (JSONObject) response;
            if (resp.length() == 0) {
                SdkLog.log("QQLoginManager_ qq login 返回为空登录失败");
                return;
            }
            SdkLog.log("QQLoginManager_ qq login 登录成功");
            LoginCallback ck = callback;
            if (null != ck) {
                // optString returns an empty string when the key is missing, so success can be
                // reported with an empty id.
                String code = resp.optString("B9BCE3BEFC51D476A41B1A59D8FBF7BA");
                ck.onThirdPartyResult(true, code, "", "qq");
            }
        }

        /**
         * 取消回调的方法
         */
        @Override
        public void a() {
            //取消登录
            SdkLog.log("QQLoginManager_ qq login onCancel");
            //给接口抛出未登录的判断
            LoginCallback ck = callback;
            // Passes the same failure arguments as b, so the callback cannot tell this path from
            // an error.
            if (null != ck) {
                ck.onThirdPartyResult(false, "", "", "qq");
            }
        }

        /**
         * 失败回调的方法
         */
        @Override
        public void b(c.i.d.f_2 info) {
            //登录失败
            SdkLog.log("QQLoginManager_ qq login onError:" + info.c_4);
            //给接口抛出未登录的判断
            LoginCallback ck = callback;
            if (null != ck) {
                ck.onThirdPartyResult(false, "", "", "qq");
            }
        }

    }

}
