// Stand-in for the CMCC SSO SDK's preference-key encoder (renamed): encodes nothing, the key is
// used as given; not the real SDK.
package sso.sdk.util;

public class KeyUtils {
    public static String encode(String key) {
        return key;
    }
}
