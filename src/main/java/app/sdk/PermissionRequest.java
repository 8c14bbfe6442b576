/*
 * Carries the activity and the config callback that a permission result reports back to; the state
 * argument is not kept.
 */
package app.sdk;

import android.app.Activity;

import sdk.auth.PermissionRequester;

public class PermissionRequest implements PermissionRequester {
    public final Activity activity;
    public final SdkConfig callback;

    public PermissionRequest(SdkState state, Activity activity, SdkConfig callback) {
        this.activity = activity;
        this.callback = callback;
    }
}
