// Stand-in for the APK signing-block reader's exception (walle/VasDolly style, renamed); not the
// real library.
package apk.signing;

public class SigningBlockException extends Exception {
    public SigningBlockException(String message) {
        super(message);
    }
}
