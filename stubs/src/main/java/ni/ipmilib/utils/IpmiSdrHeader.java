// Part of the stand-in for the IPMI library (stubs/): not the real library.
package ni.ipmilib.utils;

/** The 5-byte header of an SDR: record id, SDR version, record type, length of the rest. */
public class IpmiSdrHeader {
    private final byte[] header;

    public IpmiSdrHeader(byte[] header) {
        this.header = header;
    }

    public int getRecordId() {
        return ByteArrayUtil.int2FromByteArrayLsbFirst(header, 0);
    }

    public int getRecordLength() {
        return header[4] & 0xFF;
    }
}
