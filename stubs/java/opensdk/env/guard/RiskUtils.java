// Stand-in for the environment-probe SDK's helpers: answers from its input (SHA-256 hex of a
// certificate, bit set/clear); not the real SDK.
package opensdk.env.guard;

import java.security.MessageDigest;

public class RiskUtils {
    public static String fingerprint(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static int setFlag(int mask, boolean on, int bit) {
        return on ? mask | (1 << bit) : mask & ~(1 << bit);
    }
}
