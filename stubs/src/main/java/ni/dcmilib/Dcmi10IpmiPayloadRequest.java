// Part of the stand-in for the DCMI library (stubs/): not the real library.
package ni.dcmilib;

/** The data of a DCMI request, which starts with the DCMI group extension id. */
public class Dcmi10IpmiPayloadRequest {
    public static final byte DCMI_EXT_ID = (byte) 0xDC;
    /** Group extension. */
    public static final int NET_FN = 0x2C;

    public static byte[] payload(byte... fields) {
        byte[] data = new byte[fields.length + 1];
        data[0] = DCMI_EXT_ID;
        System.arraycopy(fields, 0, data, 1, fields.length);
        return data;
    }
}
