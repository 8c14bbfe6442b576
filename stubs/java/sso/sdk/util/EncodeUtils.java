// Stand-in for the CMCC SSO SDK's byte encoder (renamed): Base64 of its input; not the real SDK.
package sso.sdk.util;

import android.util.Base64;

public class EncodeUtils {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
