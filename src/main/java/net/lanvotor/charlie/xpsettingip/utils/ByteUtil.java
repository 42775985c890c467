/*
 * Static helpers for raw packet bytes: slicing, hex display, and conversion between signed Java
 * bytes and unsigned values. They hold no state, and each call works only on its arguments.
 */
package net.lanvotor.charlie.xpsettingip.utils;

public class ByteUtil {
    /**
     * Copies length bytes of data from index start.
     */
    public static byte[] subBytes(byte[] data, int start, int length) {
        byte[] sub = new byte[length];
        // Throws IndexOutOfBoundsException when start plus length runs past the end of data, and
        // NegativeArraySizeException for a negative length.
        System.arraycopy(data, start, sub, 0, length);
        return sub;
    }

    /**
     * Two upper-case hex digits a byte, with no separator.
     */
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // For example, bytes {0x0A, -1} give "0AFF".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Reads the byte as unsigned, 0 to 255.
     */
    public static int byteToInt(byte b) {
        // For example, -1 gives 255.
        return b & 0xFF;
    }

    /**
     * Keeps the low eight bits.
     */
    public static byte intToByte(int i) {
        // For example, 300 gives 44 and 255 gives -1.
        return (byte) i;
    }
}
