/*
 * Carrier login adapter built on the telecom SDK: preGetPhoneInfo asks the SDK for an access code
 * and phone number and caches both on the shared instance, and login later reports the cached
 * values without calling the SDK again. So login only succeeds after a pre-fetch that succeeded; a
 * failed pre-fetch clears the access code, so a later login reports 6006.
 */
package cn.jiguang.verifysdk.telecom;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import carrier.telecom.auth.TelecomCallback;
import carrier.telecom.auth.TelecomSdkManager;

import cn.jiguang.verifysdk.carrier.CarrierAuthBase;
import cn.jiguang.verifysdk.carrier.AuthListener;
import cn.jiguang.verifysdk.util.Logger;

public class TelecomAuthImpl extends CarrierAuthBase{
    public final static String authType = CarrierAuthBase.telecomCode3;
    /**
     * Stays null while the telecom SDK manager is unavailable, so getInstance then returns null
     * and tries again on the next call.
     */
    public static volatile CarrierAuthBase instance;
    /**
     * Set by a successful pre-fetch and cleared by a failed one; login decides success only by
     * whether this is empty.
     */
    public String accessCode;
    public String phoneNum;
    public String appId;
    public Context context;


    public TelecomAuthImpl(Context context){
        this.context = context;

    }

    /**
     * Double-checked creation; only the context from the first successful call is kept, and later
     * contexts are ignored.
     */
    public static CarrierAuthBase getInstance(Context context) {
        if (instance == null) {
            synchronized (TelecomAuthImpl.class) {
                if (instance == null) {
                    if (TelecomSdkManager.getInstance() == null) {
                        return instance;
                    }
                    instance = new TelecomAuthImpl(context);
                    return instance;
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
    public void initAppInfo(String appId, String appSecret, int timeout, Bundle config) {
        this.appId = appId;
        Logger.info("Ct3AuthImpl", "initLogin :" + appId);
    }


    @Override
    public void setAppInfo(String appId, String appSecret, int timeout, Bundle config) {
        this.appId = appId;
    }


    @Override
    public void preGetPhoneInfo(final AuthListener l) {

        Logger.info("Ct3AuthImpl", "preGetPhoneInfo :" + appId);
        // Results arrive asynchronously through the callback, which writes the cached fields read
        // later by login.
        TelecomSdkManager.getInstance().loginAuth(context, new TelecomCallback() {
            @Override
            public void onGetAccessCodeSucc(String accessCode, String phoneNum) {
                Logger.info("Ct3AuthImpl", "ct getToken code=" + accessCode + " phoneNum=" + phoneNum);
                TelecomAuthImpl.this.accessCode = accessCode;
                TelecomAuthImpl.this.phoneNum = phoneNum;
                l.onAuthResult(getTypeName(),"", 7000, "", 0, "", accessCode, phoneNum, "", null);
            }

            @Override
            public void onGetAccessCodeFail() {
                Logger.info("Ct3AuthImpl", "onGetAccessCodeFail");
                // The phone number is left as the last successful value, but login blanks it
                // because this code is now null.
                TelecomAuthImpl.this.accessCode = null;
                l.onAuthResult(getTypeName(),"",7001, "", 0, "", "", "", "", null);
            }
        }, appId, Logger.enabled);
    }

    @Override
    public void login(final AuthListener l) {
        // Copied to locals once, so a pre-fetch callback that lands mid-call cannot change what is
        // reported here.
        String accessCode = this.accessCode;
        String number = phoneNum;
        Logger.info("Ct3AuthImpl", "login :" + appId);
        int loginCode = 6000;
        // Fails with 6006 when the access code is empty. The number is passed on as the pre-fetch
        // gave it, which may be empty.
        if (TextUtils.isEmpty(accessCode)){
            loginCode = 6006;
            number = "";
            Logger.warn("Ct3AuthImpl", "ct login exception result invalid");
        }
        // Example: after a pre-fetch that returned code "abc", this reports 6000 with "abc" and
        // the stored number; with no code, 6006, a null or empty code and "".
        l.onAuthResult(getTypeName(), "", loginCode, "", 0, "", accessCode, number, "", null);


    }

    @Override
    public void getToken(AuthListener l) {
        // Only logs; no result is sent to the listener from here.
        Logger.info("Ct3AuthImpl", "start ct getToken");
    }


    public static String getTypeName() {
        return authType;
    }
}
