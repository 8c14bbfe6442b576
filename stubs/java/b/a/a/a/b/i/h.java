// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) result texts. d, e and j are encoded messages whose values are not known here: they stay null; not the real SDK.
package b.a.a.a.b.i;

import org.json.JSONException;
import org.json.JSONObject;

public class h {
    public static String d;
    public static String e;
    public static String j;

    /** A result JSON {"result": code, "msg": msg}. */
    public static String a(int code, String msg) {
        try {
            return new JSONObject().put("result", code).put("msg", msg).toString();
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
