/*
 * Runs CalreVikImpl nodes end to end over UDP against one CmmStandIn, started once for the class
 * and closed after it. Before each test the server's live settings are reloaded from
 * stubs/cmm.properties, undoing any key a test changed, such as guid, dcmi.thermal or
 * power.active. The node is then rebuilt through CalreVikMgmt and disconnected after the test.
 * call() wraps the usual steps of making a Reply, running one node method and returning its data.
 */
package calrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cmm.CmmStandIn;

import com.intel.dcm.intf.plugin.helpers.InstantaneousPowerData;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.NodeSysInfo;
import com.intel.dcm.intf.plugin.helpers.ThermalMeasurementData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.io.FileReader;
import java.io.Reader;
import java.util.Properties;

import ni.ipmilib.Ipmi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Nodes talking to the CMM stand-in, set up from the sample settings, on a loopback address of their own. */
public class CmmNodeTest {
    /**
     * Static and shared, because the server binds its UDP port in the constructor, and a second
     * bind to the same address and port would fail.
     */
    private static CmmStandIn cmm;
    private CalreVikImpl node;

    @BeforeClass
    public static void startCmm() throws Exception {
        cmm = new CmmStandIn(sampleSettings());
        // Serving runs on a daemon thread, so it cannot keep the test JVM alive.
        cmm.start();
    }

    @AfterClass
    public static void stopCmm() {
        // Closing the socket also ends the serve loop, which stops once the socket is closed.
        cmm.close();
    }

    private static Properties sampleSettings() throws Exception {
        Properties settings = new Properties();
        try (Reader in = new FileReader("stubs/cmm.properties")) {
            settings.load(in);
        }
        // Overriding the address after loading keeps the server on the same loopback address the
        // nodes are given, whatever the file names.
        settings.setProperty("address", "127.0.0.3");
        return settings;
    }

    @Before
    public void makeNode() throws Exception {
        // putAll writes into the Properties object the running server already holds and reads per
        // request, so no restart is needed to undo the previous test's changes.
        cmm.settings.putAll(sampleSettings());
        // Every test starts from a new node with cipher suite AUTO.
        node = (CalreVikImpl) CalreVikMgmt.getInstance().getNodeMgmtInstance(nodeProperties("AUTO"));
    }

    @After
    public void disconnect() throws Exception {
        // call() waits for the disconnect's answer and fails on a reported error, so the next test
        // begins only after it completes.
        call(node::disconnect);
    }

    private static Properties nodeProperties(String cipherSuite) {
        Properties properties = new Properties();
        properties.setProperty("BMC_ADDRESS", "127.0.0.3");
        properties.setProperty("BMC_USER", "ADMIN");
        properties.setProperty("BMC_PASSWORD", "ADMIN");
        properties.setProperty("IPMI_CIPHER_SUITE", cipherSuite);
        return properties;
    }

    private void connect() throws Exception {
        Reply reply = new Reply();
        node.connect(reply);
        // A successful connect reports Boolean true as its data.
        assertEquals(true, reply.data());
    }

    /**
     * Returns the call's data, failing the test if the call reported an exception or gave no
     * answer within ten seconds.
     */
    private Object call(Call call) throws Exception {
        Reply reply = new Reply();
        call.run(reply);
        return reply.data();
    }

    /**
     * Lets method references such as node::getNodeSysInfo, which take a handler and may throw, be
     * passed to call().
     */
    interface Call {
        void run(Reply reply) throws Exception;
    }

    @Test
    public void connectAcceptsOnlyACmmsGuid() throws Exception {
        connect();
        assertTrue(node.connected.get());

        // The GUID is checked only while connecting, so the node is disconnected before the
        // device's GUID is changed.
        node.disconnect(new Reply());
        // A GUID other than the sample one makes connect refuse the device: the error comes
        // through the handler and the node stays disconnected.
        cmm.settings.setProperty("guid", "00112233445566778899AABBCCDDEEFF");
        Reply reply = new Reply();
        node.connect(reply);
        assertEquals("Can't get the correct Guid", reply.error().getMessage());
        assertFalse(node.connected.get());
    }

    @Test
    public void connectClosesTheSessionWhenTheGuidRequestFails() throws Exception {
        // A one-element array, because the anonymous class can only capture effectively final
        // locals yet must record the call.
        boolean[] closed = {false};
        // Swapping in an Ipmi whose GUID request throws checks the failure path: connect must
        // still call disconnect on the session it opened.
        node.commandExecutor.ipmi = new Ipmi() {
            @Override
            public void getSystemGuid(NodeCommEventHandler handler) {
                throw new IllegalStateException("GUID request failed");
            }

            @Override
            public void disconnect(NodeCommEventHandler handler) {
                closed[0] = true;
                super.disconnect(handler);
            }
        };
        Reply reply = new Reply();
        node.connect(reply);
        // The thrown exception reaches the handler unchanged, message included.
        assertEquals("GUID request failed", reply.error().getMessage());
        assertTrue(closed[0]);
        assertFalse(node.connected.get());
    }

    @Test
    public void connectChecksTheCipherSuite() throws Exception {
        // Suite 17 connects. Suite 4 makes connect throw PluginIllegalArgumentException directly
        // instead of reporting through the handler, so no Reply is waited on.
        node.setNodeProperties(nodeProperties("17"));
        connect();
        node.setNodeProperties(nodeProperties("4"));
        try {
            node.connect(new Reply());
            throw new AssertionError("cipher suite 4 was taken");
        } catch (PluginIllegalArgumentException expected) {
        }
    }

    @Test
    public void disconnectClearsTheCachedStateAndReportsSuccess() throws Exception {
        connect();
        // Reading thermal fills thermalSensorNum, and curLimit is set by hand, giving disconnect
        // cached state to clear.
        call(node::getNodeThermalMeasurement);
        node.curLimit.set(500);
        // Disconnect answers null, resets both caches to -1, and a second disconnect on the closed
        // node also answers null.
        assertNull(call(node::disconnect));
        assertFalse(node.connected.get());
        assertEquals(-1, node.thermalSensorNum);
        assertEquals(-1, node.curLimit.get());
        assertNull(call(node::disconnect));
    }

    @Test
    public void sysInfoCarriesTheFirmwareGuidAndMiddlePlaneSerialNumber() throws Exception {
        connect();
        // The firmware minor travels in BCD, so a minor of 12 is sent as 0x12 and must read back
        // as the 12 of 3.12. The asset tag and the platform id carry the same serial.
        NodeSysInfo info = (NodeSysInfo) call(node::getNodeSysInfo);
        assertEquals("3.12", info.nodeFirmwareVer);
        assertEquals("453030314D53000000000000CA11AB1E", info.systemGuid);
        assertEquals("CM17AS012345", info.assetTag);
        assertEquals("CM17AS012345", info.nodePlatformId);
        assertEquals("Supermicro CMM Enclosure", info.deviceModel + " " + info.deviceType);
        // The bottom half answers null data with no error.
        assertNull(call(node::getNodeSysInfoBottomHalf));
    }

    @Test
    public void capabilitiesTakeThermalFromDcmiElseFromTheIpmiSensors() throws Exception {
        connect();
        NodeCapabilities capabilities = (NodeCapabilities) call(node::getNodeCapabilities);
        assertTrue(capabilities.isCapabilitySupported(NodeCapabilityType.INSTANT_POWER));
        assertTrue(capabilities.isCapabilitySupported(NodeCapabilityType.THERMAL));
        // While DCMI lists a thermal record, thermal comes from DCMI and the IPMI reading stays
        // off.
        assertFalse(node.isUsingIpmiThermalReading());

        // Once DCMI lists no thermal record, capabilities still report THERMAL but switch the node
        // to IPMI sensor readings, a choice the node keeps.
        cmm.settings.setProperty("dcmi.thermal", "false");
        capabilities = (NodeCapabilities) call(node::getNodeCapabilities);
        assertTrue(capabilities.isCapabilitySupported(NodeCapabilityType.THERMAL));
        assertTrue(node.isUsingIpmiThermalReading());
    }

    @Test
    public void instantPowerIsTheDcmiReadingWhileItIsActive() throws Exception {
        connect();
        // 1250 is the sample power reading, accepted only while the reading's active state bit is
        // set.
        assertEquals(1250, ((InstantaneousPowerData) call(node::getNodeInstantaneousPowerData)).data);
        // With power.active false that bit is cleared, and the node reports this failure message
        // instead of a value.
        cmm.settings.setProperty("power.active", "false");
        Reply reply = new Reply();
        node.getNodeInstantaneousPowerData(reply);
        assertEquals("Fail to get the instant power", reply.error().getMessage());
    }

    @Test
    public void thermalReadsTheDcmiSensorAndKeepsItsNumber() throws Exception {
        connect();
        assertEquals(27, ((ThermalMeasurementData) call(node::getNodeThermalMeasurement)).currentValue);
        // The sensor number the node found through the DCMI record and its SDR is cached, here 48.
        assertEquals(48, node.thermalSensorNum);
        // Dropping the DCMI record after the first read does not matter, because the node reuses
        // its cached sensor number, so the new reading of 31 comes through.
        cmm.settings.setProperty("sensor.reading", "31");
        cmm.settings.setProperty("dcmi.thermal", "false");
        assertEquals(31, ((ThermalMeasurementData) call(node::getNodeThermalMeasurement)).maxValue);
    }

    @Test
    public void thermalWithoutADcmiRecordFailsUnlessCapabilitiesChoseIpmi() throws Exception {
        // With no DCMI record, and before capabilities were asked, a thermal read fails with
        // PluginOperationFailedException.
        cmm.settings.setProperty("dcmi.thermal", "false");
        connect();
        Reply reply = new Reply();
        node.getNodeThermalMeasurement(reply);
        assertTrue(reply.error() instanceof PluginOperationFailedException);
        // Asking for capabilities switches the node to IPMI sensors, after which the same read
        // gives 27.
        call(node::getNodeCapabilities);
        assertEquals(27, ((ThermalMeasurementData) call(node::getNodeThermalMeasurement)).currentValue);
    }
}
