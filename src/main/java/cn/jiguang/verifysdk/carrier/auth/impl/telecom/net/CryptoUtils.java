/*
 * Produces the text forms of a request: a signature, a form-safe value and lowercase hex. Instead
 * of throwing, sign and encode swallow their checked exceptions and return a fallback.
 */
package cn.jiguang.verifysdk.carrier.auth.impl.telecom.net;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signing of the request: HMAC-SHA1 of the data with the app secret (Base64), URL-encoded for the
 * form body.
 */
public class CryptoUtils {
    public static String sign(String data, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // The 20-byte SHA1 MAC becomes 28 Base64 characters, and NO_WRAP keeps them free of
            // line breaks.
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // On failure the signature is empty.
            return "";
        }
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The value is then sent as it is, unencoded.
            return value;
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Each byte gives exactly two characters, e.g. 10 gives "0a" and byte -1 gives "ff".
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
