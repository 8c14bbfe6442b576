/*
 * Callers chain the two steps: loadPublicKey turns Base64 X.509 text into a PublicKey, which
 * encrypt takes as an RSAPublicKey. Neither method catches GeneralSecurityException, so bad key
 * text or an over-long input reaches the caller.
 */
package cn.jiguang.verifysdk.carrier.auth.impl.telecom.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA wrapping of the AES key with the server's public key (hex text).
 */
public class RsaUtils {
    public static String encrypt(String plain, RSAPublicKey key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS1 padding limits the input to the key size minus 11 bytes, e.g. 117 bytes for a
        // 1024-bit key, whose 128-byte output gives 256 hex characters.
        return CryptoUtils.hex(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static PublicKey loadPublicKey(String base64) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)));
    }
}
