// Stand-in for the IPMI library the plug-in is built against (stubs/): not the real library.
package ni.ipmilib;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.ThermalMeasurementData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ni.ipmilib.utils.ByteArrayUtil;
import ni.ipmilib.utils.IpmiPayloadResponse;
import ni.ipmilib.utils.IpmiSdr;
import ni.ipmilib.utils.IpmiSdrHeader;

/**
 * A small IPMI v1.5 LAN client (RMCP over UDP) with only the calls the plug-in makes. Each call runs
 * on this instance's worker thread, every request bounded by the timeout, and hands its reply, or
 * the exception that ended it, to the handler given. Sessions use straight-password
 * authentication. IPMI v1.5 sessions have no cipher suites: the suite given is recorded only.
 */
public class Ipmi {
    static final int NETFN_SENSOR = 0x04;
    static final int NETFN_APP = 0x06;
    static final int NETFN_STORAGE = 0x0A;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "ipmi");
        thread.setDaemon(true);
        return thread;
    });
    private InetSocketAddress bmc;
    private DatagramSocket socket;
    private int timeout = 3;
    private String user = "";
    private String password = "";
    /** Recorded only: see the class comment. */
    private int cipherSuite = -1;
    private int authType;
    private int sessionId;
    private int sessionSeq;
    private int rqSeq;
    private byte[] firmwareVersion;
    private final HashSet<IpmiSdr> sdrs = new HashSet<>();

    private interface Request {
        Object run() throws Exception;
    }

    private void submit(NodeCommEventHandler handler, Request request) {
        worker.execute(() -> {
            Object reply;
            try {
                reply = request.run();
            } catch (Exception e) {
                handler.handleEvent(null, e);
                return;
            }
            handler.handleEvent(reply, null);
        });
    }

    public void init(String address, String port) throws PluginInitializationException {
        try {
            bmc = new InetSocketAddress(InetAddress.getByName(address), Integer.parseInt(port));
        } catch (IOException | NumberFormatException e) {
            throw new PluginInitializationException("Bad BMC address " + address + ":" + port);
        }
    }

    public String getIPAddress() {
        return bmc == null ? null : bmc.getHostString();
    }

    public void setTimeout(int seconds) {
        timeout = seconds;
    }

    /** The key (K_g) belongs to IPMI v2.0 sessions and is not used. */
    public void setAuthenticationParams(String address, String user, String password, String key) {
        this.user = user;
        this.password = password;
    }

    public void setAuthenticationParams(String address, String user, String password, String key,
            int cipherSuite) {
        setAuthenticationParams(address, user, password, key);
        this.cipherSuite = cipherSuite;
    }

    /** Opens the session, then reads the device id and the SDR repository. */
    public void connect(NodeCommEventHandler handler) {
        submit(handler, () -> {
            if (socket != null) {
                socket.close();
            }
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout * 1000);
            authType = 0;
            sessionId = 0;
            sessionSeq = 0;
            // Get Session Challenge
            byte[] challenge = command(NETFN_APP, 0x39, ByteBuffer.allocate(17)
                    .put((byte) IpmiLanPacket.AUTH_PASSWORD).put(IpmiLanPacket.pad16(user)).array());
            authType = IpmiLanPacket.AUTH_PASSWORD;
            sessionId = int4(challenge, 0);
            // Activate Session: administrator privilege, the challenge, our initial sequence number 1
            byte[] session = command(NETFN_APP, 0x3A, ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN)
                    .put((byte) authType).put((byte) 4).put(challenge, 4, 16).putInt(1).array());
            sessionId = int4(session, 1);
            sessionSeq = int4(session, 5);
            // Get Device ID: firmware major, and minor in BCD
            byte[] device = command(NETFN_APP, 0x01, new byte[0]);
            firmwareVersion = new byte[] {(byte) (device[2] & 0x7F),
                (byte) ((device[3] >> 4 & 0x0F) * 10 + (device[3] & 0x0F))};
            sdrs.clear();
            for (int recordId = 0; recordId != 0xFFFF;) {
                byte[] sdr = getSdr(recordId, 0xFF);
                sdrs.add(new IpmiSdr(Arrays.copyOfRange(sdr, 2, sdr.length)));
                recordId = ByteArrayUtil.int2FromByteArrayLsbFirst(sdr, 0);
            }
            return null;
        });
    }

    public void disconnect(NodeCommEventHandler handler) {
        submit(handler, () -> {
            // Close Session
            command(NETFN_APP, 0x3C, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(sessionId).array());
            socket.close();
            return null;
        });
    }

    /** The 16 bytes of Get System GUID as hex, in the order received. */
    public void getSystemGuid(NodeCommEventHandler handler) {
        submit(handler, () -> {
            StringBuilder guid = new StringBuilder();
            for (byte b : command(NETFN_APP, 0x37, new byte[0])) {
                guid.append(String.format("%02X", b));
            }
            return guid.toString();
        });
    }

    /** {major, minor}, read at connect. */
    public byte[] getFirmwareVersion() {
        return firmwareVersion;
    }

    /** The SDR repository, read at connect. */
    public HashSet<IpmiSdr> getSdrHashSet() {
        return sdrs;
    }

    /** The serial number field of the FRU's product info area. */
    public void getProductSerialNumber(byte fruId, NodeCommEventHandler handler) {
        submit(handler, () -> {
            // Get FRU Inventory Area Info, then Read FRU Data 16 bytes at a time
            int size = ByteArrayUtil.int2FromByteArrayLsbFirst(command(NETFN_STORAGE, 0x10, new byte[] {fruId}), 0);
            ByteArrayOutputStream fru = new ByteArrayOutputStream();
            while (fru.size() < size) {
                int offset = fru.size();
                byte[] read = command(NETFN_STORAGE, 0x11, new byte[] {fruId, (byte) offset, (byte) (offset >> 8),
                    (byte) Math.min(16, size - offset)});
                fru.write(read, 1, read[0] & 0xFF);
            }
            byte[] data = fru.toByteArray();
            // Past the product area's version, length and language: manufacturer, name, model, version
            int field = (data[4] & 0xFF) * 8 + 3;
            for (int i = 0; i < 4; i++) {
                field += 1 + (data[field] & 0x3F);
            }
            return new String(data, field + 1, data[field] & 0x3F, StandardCharsets.ISO_8859_1);
        });
    }

    public void getSdrHeader(int recordId, NodeCommEventHandler handler) {
        submit(handler, () -> new IpmiSdrHeader(Arrays.copyOfRange(getSdr(recordId, 5), 2, 7)));
    }

    public void getSdrByHeader(IpmiSdrHeader header, NodeCommEventHandler handler) {
        submit(handler, () -> {
            byte[] sdr = getSdr(header.getRecordId(), 5 + header.getRecordLength());
            return new IpmiSdr(Arrays.copyOfRange(sdr, 2, sdr.length));
        });
    }

    /** The raw reading, as an Integer. */
    public void getSensorReading(int sensorNumber, NodeCommEventHandler handler) {
        submit(handler, () -> readSensor(sensorNumber));
    }

    /** THERMAL when the SDRs hold a temperature sensor. */
    public void getNodeCapabilities(NodeCommEventHandler handler) {
        submit(handler, () -> {
            NodeCapabilities capabilities = new NodeCapabilities();
            if (temperatureSensor() != null) {
                capabilities.addCapability(NodeCapabilityType.THERMAL);
            }
            return capabilities;
        });
    }

    public void getMeasurement(NodeCapabilityType type, NodeCommEventHandler handler) {
        submit(handler, () -> {
            IpmiSdr sensor = temperatureSensor();
            if (type != NodeCapabilityType.THERMAL || sensor == null) {
                throw new PluginUnsupportedOperationException("No " + type + " sensor");
            }
            ThermalMeasurementData data = new ThermalMeasurementData();
            data.currentValue = data.avgValue = data.minValue = data.maxValue = readSensor(sensor.getSensorNumber());
            return data;
        });
    }

    /** Sends one request of the session and hands over its response, whatever its completion code. */
    public void sendCommand(int netFn, int command, byte[] data, NodeCommEventHandler handler) {
        submit(handler, () -> request(netFn, command, data));
    }

    private IpmiSdr temperatureSensor() {
        for (IpmiSdr sdr : sdrs) {
            if (sdr.getRecordType() == IpmiSdr.FULL_SENSOR && sdr.getSensorType() == IpmiSdr.TEMPERATURE) {
                return sdr;
            }
        }
        return null;
    }

    private Integer readSensor(int sensorNumber) throws Exception {
        // Get Sensor Reading
        return command(NETFN_SENSOR, 0x2D, new byte[] {(byte) sensorNumber})[0] & 0xFF;
    }

    /** Get SDR from offset 0, without reservation: the next record id, then the record. */
    private byte[] getSdr(int recordId, int count) throws Exception {
        return command(NETFN_STORAGE, 0x23, new byte[] {0, 0, (byte) recordId, (byte) (recordId >> 8), 0, (byte) count});
    }

    private byte[] command(int netFn, int command, byte[] data) throws Exception {
        IpmiPayloadResponse response = request(netFn, command, data);
        response.verifySuccessfulCompletion();
        return response.getAddData();
    }

    private IpmiPayloadResponse request(int netFn, int command, byte[] data) throws IOException {
        rqSeq = (rqSeq + 1) & 0x3F;
        byte[] packet = new IpmiLanPacket(authType, sessionSeq, sessionId,
                authType == 0 ? null : IpmiLanPacket.pad16(password), netFn, rqSeq, command, data).encode();
        if (sessionSeq != 0) {
            sessionSeq++;
        }
        socket.send(new DatagramPacket(packet, packet.length, bmc));
        byte[] buffer = new byte[512];
        while (true) {
            DatagramPacket received = new DatagramPacket(buffer, buffer.length);
            socket.receive(received);
            IpmiLanPacket reply = IpmiLanPacket.decode(buffer, received.getLength());
            if (reply.netFn == (netFn | 1) && reply.rqSeq == rqSeq && reply.command == command) {
                return new IpmiPayloadResponse(reply.data);
            }
        }
    }

    private static int int4(byte[] bytes, int offset) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt(offset);
    }
}
