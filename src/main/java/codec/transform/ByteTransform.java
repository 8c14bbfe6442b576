/*
 * Single-method contract mapping a byte buffer and a length to a byte array.
 */
package codec.transform;

public interface ByteTransform {
    byte[] transform(byte[] buffer, int length);
}
