/*
 * Computes MD5 digests and their hex form, returning null instead of throwing on any failure.
 * md5Hex encodes the text with the given charset, hashes it through md5, which in turn calls
 * digest, and hex-encodes the result.
 */
package com.qq.gdt.action.device;

import android.text.TextUtils;

import com.qq.gdt.action.util.Logger;

import java.security.MessageDigest;

public final class Md5Hasher {

    /**
     * Returns null for empty text or charset, an unsupported charset, a failed hash, or encoded
     * output that is not exactly 32 characters.
     */
    public static String md5Hex(String text, String charsetName) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(charsetName)) {
            byte[] hash;
            try {
                hash = md5(text.getBytes(charsetName));
            } catch (Throwable e) {
                Logger.logError("md5", e);
                return null;
            }
            String hex = HexEncoder.encode(hash);
            if (!(TextUtils.isEmpty(hex) || hex.length() != 32)) {
                return hex;
            }
            Logger.logWarning("md5 error");
            return null;
        }
        return null;
    }

    /**
     * An unknown algorithm name or any other error is logged and gives null.
     */
    public static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Throwable e) {
            Logger.logError("digest", e);
            return null;
        }
    }

    /**
     * Null or zero-length input gives null without hashing, and a digest whose length is not 16
     * bytes is rejected with a warning.
     */
    public static byte[] md5(byte[] data) {
        if (data != null && data.length > 0) {
            byte[] digest = digest("md5", data);
            if (digest != null && digest.length == 16) {
                return digest;
            }
            Logger.logWarning("md5 error");
        }
        return null;
    }
}
