/*
 * Carrier login adapter that wraps a unicom SDK client and hands its JSON replies to an
 * AuthListener. getInstance builds the shared instance and keeps the application context, and
 * initAppInfo or setAppInfo store the app id, secret and timeout. The first call to
 * preGetPhoneInfo, login or getToken then initializes the SDK once with those values. Each of
 * these three sends a fresh SDK request, and parseResult maps the reply to that operation's
 * success or fail code. Nothing is cached between calls.
 */
package cn.jiguang.verifysdk.unicom;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.bridge.ResultCallback;
import app.sdk.bridge.SdkClient;

import cn.jiguang.verifysdk.carrier.CarrierAuthBase;
import cn.jiguang.verifysdk.carrier.AuthListener;
import cn.jiguang.verifysdk.util.Logger;

public class UnicomAuthImpl extends CarrierAuthBase{
    public final static String authType = CarrierAuthBase.unicomAltCode;
    public static volatile CarrierAuthBase instance;
    public SdkClient unicomSdk;
    public String appId;
    public String appSecret;
    public int timeout;
    public boolean initialized = false;
    /**
     * Static, so initSdk can pass the context kept by getInstance to the SDK.
     */
    public static Context context;

    /**
     * If the carrier SDK classes are missing or creation throws, the error is only logged,
     * instance stays null and null is returned. A later call tries again.
     */
    public static CarrierAuthBase getInstance(Context ctx) {
        if(instance == null) {
            synchronized (UnicomAuthImpl.class) {
                if (instance == null) {
                    try {
                        UnicomAuthImpl auth = new UnicomAuthImpl();
                        SdkClient sdk = SdkClient.getInstance();
                        auth.unicomSdk = sdk;
                        // The application context is kept rather than the caller's, so a
                        // short-lived context is not held by the static field.
                        context = ctx.getApplicationContext();
                        instance = auth;
                    }catch (NoClassDefFoundError e){
                        Logger.info("CuAuthImpl","init Did not find cucc sdk " + authType);
                    }catch (Throwable ex) {
                        Logger.info("CuAuthImpl","init cucc sdk failed:", ex);
                    }
                }
            }
        }
        return instance;
    }


    @Override
    public String getOperatorType(){
        return authType;
    }

    @Override
    public Object dispatch(int type, Object value) {
        // For the log action, value must be a Boolean or the cast throws; the base class still
        // handles the action afterwards.
        if (CarrierAuthBase.actionSetLog == type) {
            unicomSdk.setLogEnable((Boolean) value);
        }
        return super.dispatch(type, value);
    }


    @Override
    public void initAppInfo(String appId, String appSecret, int timeout, Bundle config) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.timeout = timeout;
    }

    /**
     * Only takes effect on the SDK if set before the first request, because initSdk runs once.
     */
    @Override
    public void setAppInfo(String appId, String appSecret, int timeout, Bundle config) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.timeout = timeout;
    }


    @Override
    public void preGetPhoneInfo(final AuthListener l) {
        Logger.info("CuAuthImpl", "preGetPhoneInfo appId: " + appId);
        // Must run before the request so the SDK has the app id and secret; it does nothing after
        // the first call.
        initSdk();
        unicomSdk.requestLogin(timeout, new ResultCallback() {
            @Override
            public void onResult(String result) {
                // The anonymous listener picks the codes for this operation: 7000 on success and
                // 7001 on failure.
                parseResult(result, l, new ParseListener() {

                    @Override
                    public int getSuccessCode() {
                        return 7000;
                    }

                    @Override
                    public int getFailCode() {
                        return 7001;
                    }

                    @Override
                    public void onRawResult(String result) {
                        Logger.info("CuAuthImpl", "cu preGetPhoneInfo = " + result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Logger.warn("CuAuthImpl", "cu getAccessCode e: " + e.getMessage());
                    }

                    @Override
                    public void onFinish() {

                    }

                });
            }
        });
    }


    @Override
    public void login(final AuthListener l) {
        Logger.info("CuAuthImpl", "login appId: " + appId);
        initSdk();
        unicomSdk.requestLogin(timeout, new ResultCallback() {
            @Override
            public void onResult(String result) {
                parseResult(result, l, new ParseListener() {

                    @Override
                    public int getSuccessCode() {
                        return 6000;
                    }

                    @Override
                    public int getFailCode() {
                        return 6001;
                    }

                    @Override
                    public void onRawResult(String result) {
                        Logger.info("CuAuthImpl", "cu login getLoginToken result: " + result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Logger.warn("CuAuthImpl", "cu loginAuth login e: " + e.getMessage());
                    }

                    @Override
                    public void onFinish() {

                    }

                });
            }
        });
    }


    @Override
    public void getToken(final AuthListener l) {
        Logger.info("CuAuthImpl", "getToken appId: " + appId);
        initSdk();
        // Token requests map to 2000 on success and 2001 on failure.
        unicomSdk.requestToken(timeout, 2, new ResultCallback() {
            @Override
            public void onResult(String result) {
                parseResult(result, l, new ParseListener() {

                    @Override
                    public int getSuccessCode() {
                        return 2000;
                    }

                    @Override
                    public int getFailCode() {
                        return 2001;
                    }

                    @Override
                    public void onRawResult(String result) {
                        Logger.info("CuAuthImpl", "cu getToken = " + result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Logger.warn("CuAuthImpl", "cu getAccessCode e: " + e);
                    }

                    @Override
                    public void onFinish() {

                    }

                });
            }
        });
    }

    /**
     * Shared by all three operations. It always passes the raw reply to the listener's log hook
     * first, then delivers exactly one onAuthResult per reply. A null listener drops the reply
     * without calling l.
     */
    private void parseResult(String result, AuthListener l, ParseListener listener){
        if (listener == null) {
            Logger.warn("CuAuthImpl", "cu parseResult exception : ParseListener is null ");
            return;
        }
        listener.onRawResult(result);
        try {
            JSONObject object = new JSONObject(result);
            // A missing resultCode becomes -1, so it can never count as success.
            int resultCode = object.optInt("resultCode", -1);
            String resultMsg = object.optString("resultMsg");
            String traceId = object.optString("traceId");
            JSONObject dataObject = object.optJSONObject("resultData");
            // Both stay null when resultData is absent, and the success check then fails because
            // the access code is empty.
            String accessCode = null;
            String phoneNum = null;
            if (dataObject != null) {
                accessCode= dataObject.optString("accessCode");
                phoneNum= dataObject.optString("mobile");
            }
            int code = listener.getFailCode();
            // Success needs both resultCode 0 and a non-empty access code. For example,
            // {"resultCode":0,"resultData":{"accessCode":"abc"}} gives 6000 for login, while
            // resultCode 0 with no resultData gives 6001.
            if (resultCode == 0 && !TextUtils.isEmpty(accessCode)) {
                code = listener.getSuccessCode();
            }else if(!TextUtils.isEmpty(resultMsg) && (resultMsg.contains("验签失败") || resultMsg.contains("应用无效"))){
                code = 2017; // 联通验签失败转换为sdk内部错误码2017
            }else if(!TextUtils.isEmpty(resultMsg) && resultMsg.contains("免费登陆失败,无法自动获取登陆凭据")){
                code = 6006; // 联通免密码登录规则问题转换为sdk内部错误码：6006；
            }

            // The carrier's own resultCode and message are passed on next to the mapped code, so
            // callers can see both.
            l.onAuthResult(getTypeName(), result, code, null, resultCode, resultMsg, accessCode, phoneNum, traceId, null);

            listener.onFinish();
        } catch (JSONException e) {
            listener.onError(e);
            l.onAuthResult(getTypeName(), result, listener.getFailCode(), "", -1, e.getMessage(), "", "", "", null);

        }
    }

    /**
     * The guard flag is per instance. It is read and set without locking, and it stays true even
     * if a later setAppInfo changes the credentials.
     */
    private void initSdk(){
        Logger.info("CuAuthImpl", "init  cu sdk  == init: " + initialized);
        if(!initialized){
            SdkClient.getInstance().init(context, appId, appSecret);
            Logger.info("CuAuthImpl", "init  cu sdk  == appId: " + appId);
            initialized = true;
        }

    }

    private static String getTypeName() {
        return authType;
    }

}
