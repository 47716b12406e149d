// A plain stand-in for a Supermicro CMM (stubs/): not the device and not its firmware.
package cmm;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;
import java.util.Random;

import ni.dcmilib.Dcmi10IpmiPayloadRequest;
import ni.ipmilib.IpmiLanPacket;
import ni.ipmilib.utils.ByteArrayUtil;

/**
 * A small UDP server that answers, over IPMI v1.5 LAN at port 623 of the address its settings name,
 * the IPMI and DCMI commands the plug-in sends, with the values the settings set (see
 * stubs/cmm.properties). One session at a time, straight-password authentication; a packet that
 * does not carry the password is dropped, as a BMC drops it. Binding port 623 needs root.
 * Usage: CmmStandIn SETTINGS_FILE
 */
public class CmmStandIn implements Closeable {
    static final int PORT = 623;
    /** Record ids of the two SDRs: the FRU device locator and the temperature sensor. */
    static final int FRU_SDR = 1;
    static final int SENSOR_SDR = 2;

    /** Read at every request, so a caller may change them while it runs. */
    public final Properties settings;
    private final DatagramSocket socket;
    private final Random random = new Random();
    private int sessionId;
    private int outboundSeq;
    private byte[] challenge;

    public CmmStandIn(Properties settings) throws IOException {
        this.settings = settings;
        socket = new DatagramSocket(new InetSocketAddress(settings.getProperty("address"), PORT));
    }

    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        try (Reader in = new FileReader(args[0])) {
            settings.load(in);
        }
        CmmStandIn cmm = new CmmStandIn(settings);
        System.out.println("CMM stand-in answering on " + settings.getProperty("address") + ":" + PORT);
        cmm.serve();
    }

    /** Serves on a daemon thread until closed. */
    public void start() {
        Thread thread = new Thread(this::serve, "cmm-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close() {
        socket.close();
    }

    void serve() {
        byte[] buffer = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                byte[] answer = answer(IpmiLanPacket.decode(buffer, packet.getLength()));
                if (answer != null) {
                    socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.err.println("CMM stand-in: " + e);
                }
            }
        }
    }

    private byte[] answer(IpmiLanPacket request) {
        int code = request.netFn << 8 | request.command;
        boolean authentic = request.authType == IpmiLanPacket.AUTH_PASSWORD
                && Arrays.equals(request.authCode, IpmiLanPacket.pad16(setting("password")));
        // Only the session id and password are checked; the inbound session sequence number is
        // never examined, whereas an IPMI v1.5 BMC rejects numbers outside its window.
        if (code != 0x0639 && !(authentic && request.sessionId == sessionId)) {
            return null;
        }
        return new IpmiLanPacket(request.authType, authentic ? ++outboundSeq : 0, request.sessionId,
                request.authCode, request.netFn | 1, request.rqSeq, request.command, respond(code, request.data))
                .encode();
    }

    /** The completion code and data answering one request. */
    private byte[] respond(int code, byte[] rq) {
        ByteBuffer rs = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0);
        switch (code) {
        case 0x0639: // Get Session Challenge: a temporary session id and a challenge
            if (!Arrays.equals(Arrays.copyOfRange(rq, 1, 17), IpmiLanPacket.pad16(setting("user")))) {
                return new byte[] {(byte) 0x81}; // invalid user name
            }
            sessionId = random.nextInt() | 1;
            challenge = new byte[16];
            random.nextBytes(challenge);
            rs.putInt(sessionId).put(challenge);
            break;
        case 0x063A: // Activate Session: auth type, session id, initial inbound sequence number, privilege
            if (!Arrays.equals(Arrays.copyOfRange(rq, 2, 18), challenge)) {
                return new byte[] {(byte) 0x85}; // invalid session id
            }
            sessionId = random.nextInt() | 1;
            rs.put(rq[0]).putInt(sessionId).putInt(1).put(rq[1]);
            break;
        case 0x063C: // Close Session
            // Any Close Session ends the one session, whatever session id the request names,
            // whereas IPMI closes the session the request data names.
            sessionId = 0;
            break;
        case 0x0601: // Get Device ID: firmware minor in BCD, IPMI 1.5, sensor, SDR and FRU devices, Supermicro
            int minor = number("firmware.minor");
            rs.put((byte) 0x20).put((byte) 1).put((byte) number("firmware.major")).put((byte) (minor / 10 << 4 | minor % 10))
                    .put((byte) 0x51).put((byte) 0x0B).put(new byte[] {0x7C, 0x2A, 0}).putShort((short) 0);
            break;
        case 0x0637: // Get System GUID
            for (int i = 0; i < 32; i += 2) {
                rs.put((byte) Integer.parseInt(setting("guid").substring(i, i + 2), 16));
            }
            break;
        case 0x0A23: // Get SDR: the next record id, then the bytes asked for
            // The reservation id in the first two request bytes is ignored, though IPMI requires
            // it for reads at a nonzero offset. Record id 0xFFFF, which IPMI reads as "last
            // record", is answered here as not present.
            int recordId = Math.max(ByteArrayUtil.int2FromByteArrayLsbFirst(rq, 2), FRU_SDR);
            if (recordId > SENSOR_SDR) {
                return new byte[] {(byte) 0xCB}; // not present
            }
            byte[] record = recordId == FRU_SDR ? fruLocator() : temperatureSensor();
            rs.putShort((short) (recordId == SENSOR_SDR ? 0xFFFF : SENSOR_SDR))
                    .put(record, rq[4], Math.min(rq[5] & 0xFF, record.length - rq[4]));
            break;
        case 0x0A10: // Get FRU Inventory Area Info: its size, accessed by bytes
        case 0x0A11: // Read FRU Data: the count read, then the data
            if (rq[0] != number("fru.id")) {
                return new byte[] {(byte) 0xCB};
            }
            byte[] fru = fru();
            if (code == 0x0A10) {
                rs.putShort((short) fru.length).put((byte) 0);
            } else {
                int offset = ByteArrayUtil.int2FromByteArrayLsbFirst(rq, 1);
                int count = Math.min(rq[3], fru.length - offset);
                rs.put((byte) count).put(fru, offset, count);
            }
            break;
        case 0x042D: // Get Sensor Reading: the reading, scanning enabled
            if ((rq[0] & 0xFF) != number("sensor.number")) {
                return new byte[] {(byte) 0xCB};
            }
            rs.put((byte) number("sensor.reading")).put((byte) 0xC0).put((byte) 0);
            break;
        case 0x2C02: // DCMI Get Power Reading: current, minimum, maximum and average watts, time, period, state
            short watts = (short) number("power.watts");
            // The single power.watts setting is sent as current, minimum, maximum and average
            // alike, with a fixed 1000 ms period, whereas a DCMI device reports statistics
            // measured over its period.
            rs.put(Dcmi10IpmiPayloadRequest.DCMI_EXT_ID).putShort(watts).putShort(watts).putShort(watts).putShort(watts)
                    .putInt((int) (System.currentTimeMillis() / 1000)).putInt(1000)
                    .put((byte) (Boolean.parseBoolean(setting("power.active")) ? 0x40 : 0));
            break;
        case 0x2C07: // Get DCMI Sensor Info: instances, record ids in this answer, the record ids
            boolean listed = rq[1] == 0x01 && Boolean.parseBoolean(setting("dcmi.thermal"));
            rs.put(Dcmi10IpmiPayloadRequest.DCMI_EXT_ID).put((byte) (listed ? 1 : 0)).put((byte) (listed ? 1 : 0));
            if (listed) {
                rs.putShort((short) SENSOR_SDR);
            }
            break;
        default:
            return new byte[] {(byte) 0xC1}; // invalid command
        }
        return Arrays.copyOf(rs.array(), rs.position());
    }

    /** FRU device locator: access address, FRU device id, logical FRU device; fru.name as its id string. */
    private byte[] fruLocator() {
        byte[] record = sdr(FRU_SDR, 0x11, 15, setting("fru.name"));
        record[5] = 0x20;
        record[6] = (byte) number("fru.id");
        record[7] = (byte) 0x80;
        return record;
    }

    /** Full sensor record: owner, sensor number, temperature, threshold based, degrees C, reading = 1 * raw. */
    private byte[] temperatureSensor() {
        byte[] record = sdr(SENSOR_SDR, 0x01, 47, "System Temp");
        record[5] = 0x20;
        record[7] = (byte) number("sensor.number");
        record[12] = 0x01;
        record[13] = 0x01;
        record[21] = 0x01;
        record[24] = 1;
        return record;
    }

    /** An SDR: record id, SDR version 1.5, record type, length of the rest; an 8-bit ASCII id string at idString. */
    private static byte[] sdr(int recordId, int type, int idString, String name) {
        byte[] text = name.getBytes(StandardCharsets.ISO_8859_1);
        byte[] record = new byte[idString + 1 + text.length];
        record[0] = (byte) recordId;
        record[2] = 0x51;
        record[3] = (byte) type;
        record[4] = (byte) (record.length - 5);
        record[idString] = (byte) (0xC0 | text.length);
        System.arraycopy(text, 0, record, idString + 1, text.length);
        return record;
    }

    /** FRU data: the common header, then a product info area whose serial number is fru.serial. */
    private byte[] fru() {
        ByteArrayOutputStream area = new ByteArrayOutputStream();
        area.write(new byte[] {1, 0, 0}, 0, 3); // format version, length, English
        // manufacturer, product name, model, version, serial number, asset tag, FRU file id
        for (String field : new String[] {"Supermicro", setting("fru.name"), "", "", setting("fru.serial"), "", ""}) {
            byte[] text = field.getBytes(StandardCharsets.ISO_8859_1);
            area.write(0xC0 | text.length);
            area.write(text, 0, text.length);
        }
        area.write(0xC1); // no more fields
        // padded to a multiple of 8 bytes, the last one the checksum
        byte[] product = Arrays.copyOf(area.toByteArray(), (area.size() + 8) / 8 * 8);
        product[1] = (byte) (product.length / 8);
        product[product.length - 1] = IpmiLanPacket.checksum(product, 0, product.length - 1);
        byte[] header = {1, 0, 0, 0, 1, 0, 0, 0}; // format version; the product info area at 8 bytes
        header[7] = IpmiLanPacket.checksum(header, 0, 7);
        return ByteBuffer.allocate(8 + product.length).put(header).put(product).array();
    }

    private String setting(String key) {
        return settings.getProperty(key);
    }

    private int number(String key) {
        return Integer.decode(setting(key));
    }
}
