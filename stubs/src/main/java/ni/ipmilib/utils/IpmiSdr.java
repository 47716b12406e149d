// Part of the stand-in for the IPMI library (stubs/): not the real library.
package ni.ipmilib.utils;

import java.nio.charset.StandardCharsets;

/** One SDR, header included. Reads FRU device locators and full sensor records. */
public class IpmiSdr {
    public static final int FULL_SENSOR = 0x01;
    public static final int FRU_DEVICE_LOCATOR = 0x11;
    /** Sensor type of temperature sensors. */
    public static final int TEMPERATURE = 0x01;

    private final byte[] record;

    public IpmiSdr(byte[] record) {
        this.record = record;
    }

    public int getRecordType() {
        return record[3] & 0xFF;
    }

    /** Of a FRU device locator. */
    public byte getFruDeviceId() {
        return record[6];
    }

    /** The id string of a FRU device locator; null for other records. */
    public String getDeviceString() {
        if (getRecordType() != FRU_DEVICE_LOCATOR) {
            return null;
        }
        return new String(record, 16, record[15] & 0x1F, StandardCharsets.ISO_8859_1);
    }

    /** Of a full sensor record. */
    public int getSensorNumber() {
        return record[7] & 0xFF;
    }

    /** Of a full sensor record. */
    public int getSensorType() {
        return record[12] & 0xFF;
    }
}
