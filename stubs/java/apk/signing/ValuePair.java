// Stand-in for the APK signing-block reader's pair type (renamed); not the real library.
package apk.signing;

public class ValuePair<A, B> {
    public final A first;
    public final B second;

    public ValuePair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
