// Part of the stand-in for the IPMI library (stubs/): not the real library.
package ni.ipmilib;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One IPMI v1.5 LAN packet: the RMCP header, the session header and one IPMI message, as the client
 * in Ipmi and the CMM stand-in build and read it. The remote console (0x81) sends requests to the
 * BMC (0x20), whose responses carry the odd net function of the request's.
 */
public class IpmiLanPacket {
    /** Authentication type "straight password": the password, padded to 16 bytes, is the auth code. */
    public static final int AUTH_PASSWORD = 4;

    public final int authType;
    public final int sessionSeq;
    public final int sessionId;
    /** 16 bytes, or null when authType is 0. */
    public final byte[] authCode;
    public final int netFn;
    public final int rqSeq;
    public final int command;
    /** A request's data, or a response's completion code and data. */
    public final byte[] data;

    public IpmiLanPacket(int authType, int sessionSeq, int sessionId, byte[] authCode, int netFn, int rqSeq,
            int command, byte[] data) {
        this.authType = authType;
        this.sessionSeq = sessionSeq;
        this.sessionId = sessionId;
        this.authCode = authCode;
        this.netFn = netFn;
        this.rqSeq = rqSeq;
        this.command = command;
        this.data = data;
    }

    public byte[] encode() {
        boolean response = (netFn & 1) != 0;
        byte[] message = new byte[data.length + 7];
        message[0] = (byte) (response ? 0x81 : 0x20);
        message[1] = (byte) (netFn << 2);
        message[2] = checksum(message, 0, 2);
        message[3] = (byte) (response ? 0x20 : 0x81);
        message[4] = (byte) (rqSeq << 2);
        message[5] = (byte) command;
        System.arraycopy(data, 0, message, 6, data.length);
        message[message.length - 1] = checksum(message, 3, message.length - 1);
        ByteBuffer packet = ByteBuffer.allocate(14 + (authType == 0 ? 0 : 16) + message.length)
                .order(ByteOrder.LITTLE_ENDIAN);
        // RMCP version 1.0, no RMCP acknowledge, class IPMI
        packet.put(new byte[] {6, 0, (byte) 0xFF, 7}).put((byte) authType).putInt(sessionSeq).putInt(sessionId);
        if (authType != 0) {
            packet.put(authCode);
        }
        return packet.put((byte) message.length).put(message).array();
    }

    public static IpmiLanPacket decode(byte[] buffer, int length) throws IOException {
        try {
            ByteBuffer packet = ByteBuffer.wrap(buffer, 0, length).order(ByteOrder.LITTLE_ENDIAN);
            if (packet.getInt() != 0x07FF0006) {
                throw new IOException("Not an IPMI packet");
            }
            int authType = packet.get();
            int sessionSeq = packet.getInt();
            int sessionId = packet.getInt();
            byte[] authCode = null;
            if (authType != 0) {
                authCode = new byte[16];
                packet.get(authCode);
            }
            byte[] message = new byte[packet.get() & 0xFF];
            packet.get(message);
            if (message.length < 7 || message[2] != checksum(message, 0, 2)
                    || message[message.length - 1] != checksum(message, 3, message.length - 1)) {
                throw new IOException("Bad IPMI message checksum");
            }
            return new IpmiLanPacket(authType, sessionSeq, sessionId, authCode, (message[1] & 0xFF) >> 2,
                    (message[4] & 0xFF) >> 2, message[5] & 0xFF, Arrays.copyOfRange(message, 6, message.length - 1));
        } catch (BufferUnderflowException e) {
            throw new IOException("Short IPMI packet");
        }
    }

    /** The byte that makes bytes start to end - 1 and itself sum to zero. */
    public static byte checksum(byte[] bytes, int start, int end) {
        int sum = 0;
        for (int i = start; i < end; i++) {
            sum += bytes[i];
        }
        return (byte) -sum;
    }

    /** User names and straight-password auth codes: the text padded with zeros, or cut, to 16 bytes. */
    public static byte[] pad16(String text) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.ISO_8859_1), 16);
    }
}
