// Stand-in for the environment-probe SDK's encoded strings: their values are not in the tree,
// and this stand-in decodes nothing; not the real SDK.
package opensdk.env.guard;

public class EncodedStrings {
    public static final byte[] PROBE_PACKAGE = new byte[0];
    public static final byte[] PROBE_FILE = new byte[0];
    public static final byte[] PROBE_CLASS = new byte[0];
    public static final byte[] PROBE_MARKER = new byte[0];

    public static String decode(byte[] encoded) {
        throw new UnsupportedOperationException("encoded strings are not part of this build");
    }
}
