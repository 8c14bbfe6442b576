/*
 * Application startup that runs the SdkApplication base setup, touches the SDK singletons, logs
 * the launch and sets SdkState.gameId to 60.
 */
package com.dorratia.h5;

import app.sdk.GameSdk;
import app.sdk.SdkApplication;
import app.sdk.SdkState;
import sdk.util.SdkLog;

public class App extends SdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        //初始化SDK
        GameSdk.getInstance();
        SdkState.getInstance();
        SdkLog.log("application invoking");
        SdkState.gameId = 60;
    }
}
