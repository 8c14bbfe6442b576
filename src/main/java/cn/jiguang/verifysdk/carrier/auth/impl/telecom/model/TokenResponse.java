/*
 * Turns one pre-auth reply body into values the getters return, so parse must run before any
 * getter is read. Each call to parse adds to the same recheckUrls list and never clears it. The
 * code field is written only as the last step, after the data part has been decoded and decrypted.
 * So bad hex, a wrong key or broken JSON leaves code at -1, and the exception's message takes the
 * place of the server's message.
 */
package cn.jiguang.verifysdk.carrier.auth.impl.telecom.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reply of the telecom pre-auth: {"code", "message", "data"}, where data is the AES-encrypted (hex,
 * with the request's key) JSON {"token", "operatorType", "recheckUrls": [...]}. A reply that
 * cannot be read keeps code -1 and the reason as message.
 */
public class TokenResponse {
    /**
     * Stays -1 until parse reaches its last step, and is also -1 when the reply carries no numeric
     * code.
     */
    private int code = -1;
    private String message;
    private String token;
    private String operatorType;
    private final ArrayList<String> recheckUrls = new ArrayList<>();

    public void parse(String body, String aesKey) {
        try {
            JSONObject object = new JSONObject(body);
            message = object.optString("message");
            String data = object.optString("data");
            if (!data.isEmpty()) {
                // Two hex characters make one byte, so 64 characters give 32 bytes; with an odd
                // length the last character is ignored.
                byte[] bytes = new byte[data.length() / 2];
                for (int i = 0; i < bytes.length; i++) {
                    // A non-hex pair throws NumberFormatException, which the catch below turns
                    // into the message. The cast wraps "ff" (255) to byte -1.
                    bytes[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
                }
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                // The key is the UTF-8 bytes of aesKey, and AES accepts only 16, 24 or 32 of them.
                // A 16-character key from ParamUtils.generateKey gives AES-128.
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
                JSONObject plain = new JSONObject(new String(cipher.doFinal(bytes), StandardCharsets.UTF_8));
                token = plain.optString("token");
                operatorType = plain.optString("operatorType");
                JSONArray urls = plain.optJSONArray("recheckUrls");
                for (int i = 0; urls != null && i < urls.length(); i++) {
                    recheckUrls.add(urls.getString(i));
                }
            }
            // Read last, so any failure above keeps code at -1.
            code = object.optInt("code", -1);
        } catch (Exception e) {
            message = e.getMessage();
        }
    }

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public ArrayList<String> getRecheckUrls() {
        return recheckUrls;
    }
}
