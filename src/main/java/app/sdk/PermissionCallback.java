/*
 * Finishes a permission request. Whether the permission is denied or granted, it initializes
 * analytics for the requesting activity and then tells the session handler it is ready, so
 * analytics start either way.
 */
package app.sdk;

import android.app.Activity;

import app.h5.bridge.H5SessionHandler;
import sdk.auth.PermissionManager.PermissionListener;
import app.sdk.analytics.AnalyticsManager;
import sdk.util.SdkLog;

public class PermissionCallback implements PermissionListener {
    /**
     * request.callback must be an H5SessionHandler; both handlers cast it, which throws
     * ClassCastException otherwise.
     */
    public final PermissionRequest request;


    public PermissionCallback(PermissionRequest request) {
        this.request = request;
    }

    @Override
    public void onPermissionDenied() {
        SdkLog.log("------ 用户拒绝权限  ------");

        Activity activity = request.activity;

        AnalyticsManager.getInstance().initAnalytics(activity);

        ((H5SessionHandler) request.callback).onSessionReady();
    }

    @Override
    public void onPermissionGranted() {
        SdkLog.log("------ 权限通过 ------");

        Activity activity = request.activity;
        AnalyticsManager.getInstance().initAnalytics(activity);

        ((H5SessionHandler) request.callback).onSessionReady();
    }


}
