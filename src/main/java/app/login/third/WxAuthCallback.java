/*
 * Handles the HTTP response held for a WXEntryActivity: a 200 whose JSON body has both
 * access_token and openid reports success with the openid through WeiXinLoginManager, and any
 * other outcome reports failure with an empty id. Every path then finishes the activity.
 */
package app.login.third;

import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;

import com.caltetro.sdk.login.thirdlogin.WXEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WxAuthCallback implements ResponseCallback {
    public final WXEntryActivity activity;

    public WxAuthCallback(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response resp) {
        if (resp.code != 200) {
            WeiXinLoginManager.getInstance().notifyResult(false, "");
            activity.finish();
            return;
        }
        try {
            JSONObject json = new JSONObject(resp.body);
            // getString throws when a key is missing, so both keys are required even though only
            // openid is passed on.
            String token = json.getString("access_token");
            String code = json.getString("openid");
            WeiXinLoginManager.getInstance().notifyResult(true, code);
        } catch (JSONException e) {
            e.printStackTrace();
            WeiXinLoginManager.getInstance().notifyResult(false, "");
        }

        activity.finish();
    }

    @Override
    public void onFailure(Request req, Exception e) {
        WeiXinLoginManager.getInstance().notifyResult(false, "");
        activity.finish();
    }
}
