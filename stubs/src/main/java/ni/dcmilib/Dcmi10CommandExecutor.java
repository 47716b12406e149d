// Part of the stand-in for the DCMI library (stubs/): not the real library.
package ni.dcmilib;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

import ni.ipmilib.Ipmi;

/** DCMI 1.0 commands sent over an IPMI session; each hands its IpmiPayloadResponse to the handler. */
public class Dcmi10CommandExecutor {
    public Ipmi ipmi = new Ipmi();

    public Ipmi getIpmiInstance() {
        return ipmi;
    }

    public String getIPAddress() {
        return ipmi.getIPAddress();
    }

    /** Get Power Reading: system power statistics, or else enhanced statistics. */
    public void getDcmiPowerReading(NodeCommEventHandler handler, int modeAttributes, boolean systemPowerStatistics) {
        ipmi.sendCommand(Dcmi10IpmiPayloadRequest.NET_FN, 0x02, Dcmi10IpmiPayloadRequest.payload(
                (byte) (systemPowerStatistics ? 1 : 2), (byte) modeAttributes, (byte) 0), handler);
    }

    /** Get DCMI Sensor Info: the record ids of the sensors of that type and entity. */
    public void getDcmiSensorInfo(byte sensorType, byte entityId, byte entityInstance, byte instanceStart,
            NodeCommEventHandler handler) {
        ipmi.sendCommand(Dcmi10IpmiPayloadRequest.NET_FN, 0x07, Dcmi10IpmiPayloadRequest.payload(
                sensorType, entityId, entityInstance, instanceStart), handler);
    }
}
