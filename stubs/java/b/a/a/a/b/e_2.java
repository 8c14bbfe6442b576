// Stand-in for the China Telecom account SDK (CT2, obfuscated b.a.a.a.b.*) trace logger; not the real SDK.
package b.a.a.a.b;

public interface e_2 {
    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message, Throwable e);
}
