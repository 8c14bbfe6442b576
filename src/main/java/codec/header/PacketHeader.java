/*
 * Binary header helpers: one reads two bytes as a little-endian short, the other compares a byte
 * array with the eight-byte ASCII signature.
 */
package codec.header;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PacketHeader {
    public static final byte[] signature = new byte[] {
        's', 'i', 'g', 'b', 'l', 'o', 'c', 'k'
    };

    /**
     *简单地从数据流中读取低位在前的Short。
     * @param in 数据流源
     * @return 读到的short整数
     */
    public static short readLittleEndianShort(DataInput in) throws IOException {
        byte[] shortBuffer = new byte[2];
        in.readFully(shortBuffer);
        // Low byte comes first, so bytes 0x34, 0x12 yield 0x1234; readFully throws EOFException if
        // fewer than two bytes remain.
        return ByteBuffer.wrap(shortBuffer).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    public static boolean matchesSignature(byte[] candidate) {
        // Length must be exactly eight; a null array throws NullPointerException.
        if (candidate.length != signature.length) {
            return false;
        }

        for (int i = 0; i < signature.length; i++) {
            if (candidate[i] != signature[i]) {
                return false;
            }
        }
        return true;
    }
}
