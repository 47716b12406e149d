// Part of the stand-in for the IPMI library (stubs/): not the real library.
package ni.ipmilib.utils;

public class ByteArrayUtil {
    /** The unsigned 16-bit number at offset, low byte first. */
    public static int int2FromByteArrayLsbFirst(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8;
    }
}
