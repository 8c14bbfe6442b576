// Stand-in for the Tencent QQ open SDK (obfuscated names as the login code calls them): called members only; not the real SDK.
package c.i.c.f;

import org.json.JSONException;
import org.json.JSONObject;

/** Stands in for the JSON helper. */
public class l {
    public static JSONObject l(String text) throws JSONException {
        return new JSONObject(text);
    }
}
