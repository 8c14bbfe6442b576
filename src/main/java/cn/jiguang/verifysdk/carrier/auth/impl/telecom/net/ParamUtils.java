package cn.jiguang.verifysdk.carrier.auth.impl.telecom.net;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The per-request AES key and the AES encryption of the request parameters (hex text).
 */
public class ParamUtils {
    /**
     * A fresh random key of 16 hex characters; a non-null seed is mixed into the randomness.
     */
    public static String generateKey(String seed) {
        SecureRandom random = new SecureRandom();
        if (seed != null) {
            // setSeed adds to the generator's own seed, so the key stays random and differs on
            // every call.
            random.setSeed(seed.getBytes(StandardCharsets.UTF_8));
        }
        // 8 random bytes give 16 hex characters, and their UTF-8 bytes form a 16-byte AES key.
        byte[] key = new byte[8];
        random.nextBytes(key);
        return CryptoUtils.hex(key);
    }

    public static String encrypt(String plain, String aesKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
            return CryptoUtils.hex(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            // A failure gives empty text instead of an exception.
            return "";
        }
    }
}
