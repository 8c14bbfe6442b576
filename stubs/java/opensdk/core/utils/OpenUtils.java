// Stand-in for the QQ open SDK's Util (renamed): answers from the device's network state and the
// given text; not the real SDK.
package opensdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static JSONObject parseJson(String text) throws JSONException {
        return new JSONObject(text);
    }
}
