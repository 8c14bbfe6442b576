/*
 * Fills a request body in place with the game id, channel, OS, device and analytics fields before
 * it is sent, and returns that same object.
 */
package sdk.auth;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

import app.auth.util.AccountUtils;
import app.sdk.SdkState;
import app.sdk.analytics.AnalyticsManager;
import app.channel.ChannelUtils;

/**
 * Adds the game and device parameters shared by all requests.
 */
public class RequestSigner {
  public static RequestSigner instance;
  public Context context;

  /**
   * The first caller's context is kept for the life of the singleton; later ctx arguments are
   * ignored.
   */
  public static synchronized RequestSigner getInstance(Context ctx) {
    if (instance == null) {
      instance = new RequestSigner(ctx);
    }
    return instance;
  }


  public RequestSigner(Context context) {
    this.context = context;
  }

  /**
   * Each put overwrites any existing key with the same name. If one step throws, the remaining
   * fields are skipped and the partly filled object is still returned. A null postData comes back
   * as null.
   */
  public JSONObject sign(JSONObject postData) {
    try {
      postData.put("gameId", SdkState.gameId);
	  postData.put("launchCode", ChannelUtils.getChannel(context));
      postData.put("os", "Android");
      postData.put("os_version", Build.VERSION.RELEASE);
      postData.put("model", Build.MODEL);
      postData.put("oaid", AccountUtils.getOaid(context)); //oaid
      postData.put("brand", Build.BRAND);//brand
      postData.put("imei", AccountUtils.getDeviceId(context));
      postData.put("platform", AnalyticsManager.getInstance().getChannelTags());

    } catch (Exception e) {
      String errorMsg = e.getMessage();
      try {
        Log.e("GAME_SDK", errorMsg);
      } catch (Exception e2) {
        // ignore
      }
    }
    return postData;
  }

}
