// Stand-in for the Tencent GDT user-action SDK's hex encoder: lower-case hex of the given bytes; not the real SDK.
package com.qq.gdt.action.device;

public class HexEncoder {
    public static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
